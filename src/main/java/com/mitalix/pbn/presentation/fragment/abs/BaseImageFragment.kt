/*
 * Shared base for fragments that show images. It routes a tapped image either to a rewarded-video
 * dialog or straight to the paint screen, opens the share screen for an image id, and injects
 * analytics for subclasses. After the framework destroys the view, onDestroyView calls the
 * clearViews hook so subclasses can let go of their view references there.
 */
package com.mitalix.pbn.presentation.fragment.abs

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.AppUtils
import com.mitalix.pbn.presentation.activity.PaintActivity
import com.mitalix.pbn.presentation.activity.ShareActivity
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.fragment.dialogs.RewardedVideoDialog
import com.belrelix.analytics.Analytics
import org.koin.android.ext.android.inject

abstract class BaseImageFragment : Fragment() {

  protected val analytics: Analytics by inject()

  // Rewarded images go through the video dialog first, the rest open the paint screen directly.
  fun showRewardOrPaint(image: UiImage, tapPlace: String?) {
    // A null tap place ends the call before any dialog or activity is started, so callers must
    // always pass one.
    if (tapPlace == null) return
    if (image.rewarded) {
      // A rewarded image with no preview path is dropped without any feedback, because the dialog
      // is built around that preview.
      val preview = image.path ?: return
      // When the fragment is detached there is no activity, so no dialog is shown.
      activity?.let { activity ->
        RewardedVideoDialog().apply {
          // These argument keys are the ones the rewarded dialog reads back.
          arguments = Bundle().apply {
            putString("EXTRA_PREVIEW", preview)
            putString("EXTRA_CATEGORY", image.category)
            putString("EXTRA_ID", image.imageId)
            putString("EXTRA_TAP_PLACE", tapPlace)
          }
        }.show(activity.supportFragmentManager, RewardedVideoDialog::class.java.name)
      }
    } else {
      AppUtils.logDebug(this, "launchPaintActivity")
      context?.let {
        // The paint screen gets the same category, id and tap place that the rewarded dialog would
        // have received.
        startActivity(PaintActivity.launcher.createIntent(it, image.category, image.imageId, false, tapPlace))
      }
    }
  }

  fun openShare(imageId: String) {
    // An empty id starts nothing, and so does a missing context.
    if (imageId.isNotEmpty()) {
      context?.let {
        startActivity(Intent(it, ShareActivity::class.java).apply {
          putExtra("image_id", imageId)
          putExtra("is_new_finished_image", false)
        })
      }
    }
  }

  /**
   * Does nothing by default; subclasses override it to drop view references once the view is gone.
   */
  open fun clearViews() {}

  override fun onDestroyView() {
    super.onDestroyView()
    clearViews()
  }
}
