package app.bridge;

import android.content.Context;

public class WebViewCreator implements Runnable {

  public final WebViewManager host;
  public final Context context;
  public final boolean flag;
  public final BridgeSettings settings;

  public WebViewCreator(
    WebViewManager host,
    Context context,
    boolean flag,
    BridgeSettings settings) {
    super();
    this.host = host;
    this.context = context;
    this.flag = flag;
    this.settings = settings;
  }

  @Override
  public void run() {
    // The application context, not the given one, backs the view. Each view takes the next session
    // id.
    BridgeWebView webView = new BridgeWebView(context.getApplicationContext(), host.session.nextId(), flag);
    webView.setup(true, settings);
    // The view is registered under its key only after setup has finished.
    host.webViews.put(webView.key, webView);
  }
}
