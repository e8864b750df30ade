/*
 * Adapts a lambda to View.OnClickListener and hands it the clicked view.
 */
package app.ui.gallery

import android.view.View

class FunctionClickListener(val callback: (v: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
