/*
 * Passes a click on a debug-panel key row to the view holder's listener, along with the key this
 * click listener was built with.
 */
package debugpanel

import android.view.View
import com.belrelix.debugpanel.DebugKey
import com.belrelix.debugpanel.DebugPanelActivity

class DebugButtonClickListener(
        private val owner: DebugPanelActivity.DebugKeyAdapter.DebugKeyViewHolder,
        private val debugKey: DebugKey
) : View.OnClickListener {

    override fun onClick(v: View) {
        owner.listener.onKeyClick(debugKey)
    }
}
