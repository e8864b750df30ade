/*
 * Shows a bonus image preview whose path is passed in the arguments under PREVIEW_EXTRA, together
 * with a claim button that simply dismisses the dialog. The dialog cannot be cancelled by touching
 * outside it, and its fixed size is applied on each resume.
 */
package com.mitalix.pbn.presentation.fragment.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.util.AppUtils
import com.mitalix.paintbynumber.R

class BonusImageDialog : DialogFragment() {

  /**
   * The path is read lazily, on first use in onViewCreated, and is null when no arguments were
   * set.
   */
  private val previewPath by lazy {
    arguments?.getString(PREVIEW_EXTRA)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
    dialog.requestWindowFeature(STYLE_NO_TITLE)
    // Touches outside do not close the dialog, so it only goes away through the claim button or
    // back.
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_image_bonus, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    val width = resources.getDimensionPixelSize(R.dimen.bonus_image_dialog_width)
    val height = resources.getDimensionPixelSize(R.dimen.bonus_image_dialog_height)
    dialog?.window?.setLayout(width, height)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The preview loads through the app's image component, and a placeholder is shown until it
    // arrives.
    AppUtils.getImageComponent(view.context)
        .load(previewPath)
        .placeholder(R.drawable.ic_loading_placeholder)
        .into(view.findViewById<ImageView>(R.id.image_preview))

    view.findViewById<Button>(R.id.claim_button).setOnClickListener {
      // Claiming only dismisses the dialog and reports no result to any caller.
      dismissAllowingStateLoss()
    }
  }

  companion object {
    /**
     * Callers must put the preview path under this key.
     */
    const val PREVIEW_EXTRA = "IMAGE_PREVIEW_EXTRA"
  }
}
