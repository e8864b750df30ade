package app.bridge;

import org.json.JSONArray;

public class MessageFlushTask implements Runnable{

  public final BridgeWebView webView;

  public MessageFlushTask(BridgeWebView webView) {
    this.webView = webView;
  }

  @Override
  public void run() {
    String js = "";
    // The queue is swapped under the lock, so messages added during the JS call go into the next
    // batch.
    synchronized (webView.messageLock) {
      if (webView.pendingMessages.length() > 0) {
        if (webView.ready) {
          js = webView.pendingMessages.toString();
        }
        // When the view is not ready, queued messages are dropped, not kept.
        webView.pendingMessages = new JSONArray();
      }
    }
    if (webView.ready) {
      js =
        (new StringBuilder())
          .append("NativeLayer.dispatch_messages(ADC3_update(")
          .append(js)
          .append("), '")
          .append(webView.bridgeId)
          .append("');")
          .toString();
      webView.evaluateJs(js);
    }
  }
}
