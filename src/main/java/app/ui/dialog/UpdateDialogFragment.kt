/*
 * Shows a fixed-size prompt to update the app. onCreateDialog removes the title and sets the
 * background, onCreateView inflates the layout, and onViewCreated wires the update and close
 * buttons to UpdateDialogClickListener with indexes 0 and 1. onResume sizes the window from two
 * dimension resources. Views are found through a lazily created map from id to view, which
 * onDestroyView empties so that a recreated view is searched afresh.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mitalix.paintbynumber.R
import java.util.HashMap

class UpdateDialogFragment : DialogFragment() {

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Returns a cached view or looks it up once; a null result is never cached, so a missing id is
     * searched again on the next call.
     */
    fun findCachedView(res: Int): View? {
        val cache = this.viewCache ?: HashMap<Int, View>().also { viewCache = it }

        return cache.getOrElse(res) {
            // With no view yet, this return leaves findCachedView itself with null, because
            // getOrElse is inline, and nothing is cached.
            val thisView = view ?: return null
            val foundView = thisView.findViewById<View>(res)
            if (foundView != null) {
                cache[res] = foundView
            }

            foundView
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_app_update_dialog)
        // Requested here, before the dialog gets its content, because a window feature cannot be
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_update_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without clearing, the map would hand out views from the destroyed hierarchy after the
        // view is recreated.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.update_button) as Button).setOnClickListener(UpdateDialogClickListener(0, this))
        (findCachedView(R.id.close_btn) as ImageView).setOnClickListener(UpdateDialogClickListener(1, this))
    }


    override fun onResume() {
        super.onResume()
        val width = resources.getDimensionPixelSize(R.dimen.app_update_dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.app_update_dialog_height)
        // Runs on every resume, so the size is applied again each time; nothing happens if the
        // dialog or its window is null.
        dialog?.window?.setLayout(width, height)
    }
}
