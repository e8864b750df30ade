/*
 * Shows UiImage items in a single item layout, and each holder gets the shared tinted placeholder
 * and the adapter's showBadges flag. On bind, the adapter loads the preview and sets the rewarded
 * and completed icons. It then hides all four label views and shows at most one of them, chosen by
 * resolveLabel. Clicks go through ImageClickListener to a lambda that pushes the image into the
 * view model's imageSubject.
 */
package com.mitalix.pbn.presentation.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.entity.UiImage
import com.mitalix.pbn.presentation.entity.UiImage.ImageLabel
import com.bumptech.glide.request.RequestOptions
import app.util.AppUtils
import app.ui.pager.ImageClickListener
import app.home.viewmodel.BaseImageViewModel

class ImagesAdapter(
  @ColorInt tint: Int,
  context: Context,
  private val clickSubject: BaseImageViewModel,
  private val showBadges: Boolean = true
) : ListAdapter<UiImage, RecyclerView.ViewHolder>(UiImage.DIFF_CALLBACK) {

  private val placeholder = context.getDrawable(
    R.drawable.ic_loading_placeholder
  )?.apply { setTint(tint) }

  /**
   * There is only one view type, so every holder is an ImageViewHolder and the cast always holds.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as ImageViewHolder
    val item = getItem(position)

    // A new listener is built on each bind so it captures the item now in this row.
    holder.rootView.setOnClickListener(ImageClickListener(onClickListener, item))

    // centerInside scales the picture down to fit the cell without cropping. A missing path shows
    // the error drawable straight away.
    item.path?.let {
      AppUtils.getImageComponent(holder.previewImage.context)
          .asDrawable()
          .load(it)
          .error(R.drawable.ic_error_placeholder)
          .placeholder(holder.placeholder)
          .apply(RequestOptions.centerInsideTransform())
          .dontAnimate()
          .into(holder.previewImage)
    } ?: holder.previewImage.setImageResource(R.drawable.ic_error_placeholder)

    holder.rewardedIcon.visibility =
        if (item.rewarded) View.VISIBLE else View.GONE
    holder.completedIcon.visibility = if (item.owned) View.VISIBLE else View.GONE
    holder.itemId.text = item.imageId
    holder.itemId.visibility = View.GONE
    // Holders are recycled, so all label views are reset to GONE first. Otherwise a label from the
    // previously bound item would stay visible.
    holder.bonusImage.visibility = View.GONE
    holder.newLabel.visibility = View.GONE
    holder.hardLabel.visibility = View.GONE
    holder.specialLabel.visibility = View.GONE

    // For example, an item resolving to SPECIAL makes only specialLabel visible. Any label outside
    // the four cases maps to null and nothing is shown. When showBadges is false, every label
    // stays hidden.
    if (holder.labelsEnabled) {
      when (item.resolveLabel()) {
        ImageLabel.NEW -> holder.newLabel
        ImageLabel.HARD -> holder.hardLabel
        ImageLabel.SPECIAL -> holder.specialLabel
        ImageLabel.BONUS -> holder.bonusImage
        else -> null
      }?.visibility = View.VISIBLE
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflatedView = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_image, parent, false)
    return ImageViewHolder(inflatedView, placeholder, showBadges)
  }

  /**
   * This is initialised at construction, before any bind uses it inside ImageClickListener.
   */
  private val onClickListener: (UiImage) -> Unit = {
    clickSubject.imageSubject.onNext(it)
  }

  /**
   * The holder only looks up views once. The adapter reads and writes these public fields directly
   * during binding.
   */
  class ImageViewHolder(
    val rootView: View,
    val placeholder: Drawable?,
    val labelsEnabled: Boolean
  ) : RecyclerView.ViewHolder(rootView) {
    val previewImage: ImageView = rootView.findViewById(R.id.preview_image)
    val rewardedIcon: ImageView = rootView.findViewById(R.id.rewarded_icon)
    val completedIcon: ImageView = rootView.findViewById(R.id.completed_icon)
    val bonusImage: ImageView = rootView.findViewById(R.id.bonus_image)
    val newLabel: TextView = rootView.findViewById(R.id.new_label)
    val hardLabel: TextView = rootView.findViewById(R.id.is_hard_label)
    val itemId: TextView = rootView.findViewById(R.id.item_id)
    val specialLabel: TextView = rootView.findViewById(R.id.special_label)
  }
}
