/*
 * Turns View clicks into ClickHandler.handle calls carrying the fixed id given at construction, so
 * one handler can tell its listeners apart.
 */
package app.ui.click;

public final class ClickListener implements android.view.View.OnClickListener {

    public interface ClickHandler {
        void handle(int viewId, android.view.View view);
    }

    public final ClickHandler handler;
    public final int id;

    public ClickListener(ClickHandler handler, int id) {
        this.handler = handler;
        this.id = id;
    }

    @Override
    public void onClick(android.view.View view) {
        this.handler.handle(this.id, view);
    }
}
