/*
 * Click listener that hands its bound image to the supplied callback, ignoring the clicked view.
 */
package app.ui.pager

import android.view.View
import com.mitalix.pbn.presentation.entity.UiImage

class ImageClickListener(
    val listener: (UiImage) -> Unit,
    val image: UiImage
): View.OnClickListener {

    override fun onClick(v: View) = listener.invoke(image)
}
