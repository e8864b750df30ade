/*
 * Observes strings from the paint view model. TIN_FULL shows the value on the tin badge and hides
 * the tin views for purchasers when it reads AD. OPEN_SHARE opens ShareActivity for a non-empty
 * image id and finishes the paint screen.
 */
package com.mitalix.pbn.presentation.activity

import android.content.Intent

import androidx.lifecycle.Observer

import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_paint.*

class TinBadgeObserver(private val type: Int, private val activity: PaintActivity) : Observer<String> {

    override fun onChanged(t: String?) {
        when (type) {
            TIN_FULL -> {
                val tinBadgeLabel = t
                activity.tin_badge.text = tinBadgeLabel
                if (activity.hasPurchase && tinBadgeLabel == "AD") {
                    PaintActivity.hideTinViews(activity)
                }
            }
            OPEN_SHARE -> {
                // A null value throws here, and an empty id is ignored.
                val imageId = t!!
                if (imageId.isNotEmpty()) {
                    AppUtils.logDebug(activity, "open share data with id = $imageId")
                    val intent = Intent(activity, ShareActivity::class.java)
                    intent.putExtra("image_id", imageId)
                    intent.putExtra("is_new_finished_image", true)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        const val TIN_FULL = 0
        const val OPEN_SHARE = 1
    }
}
