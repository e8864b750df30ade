/*
 * Shows daily images in a grid, grouped under year and month headers, and binds each CalendarItem
 * to a view holder chosen by its runtime type. getItemViewType returns a layout resource id.
 * onCreateViewHolder then inflates that id and picks the holder class from it, so the two when
 * blocks must list the same three layouts. The constructor installs a span lookup on the
 * recycler's GridLayoutManager. That lookup reads items back through this adapter so headers fill
 * a whole row. Tapping an image pushes it into the view model's imageSubject.
 */
package com.mitalix.pbn.presentation.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.monthNames
import com.mitalix.pbn.presentation.entity.UiImage
import app.util.AppUtils
import app.calendar.list.CalendarItem
import app.calendar.list.DailyMonthHeader
import app.calendar.list.DailyYearHeader
import app.calendar.list.DatedUiImage
import app.home.viewmodel.DailyViewModel
import java.util.Calendar

class DailyImageAdapter(
    @ColorInt tint: Int,
    private val clickSubject: DailyViewModel,
    recycler: RecyclerView
) : ListAdapter<CalendarItem, RecyclerView.ViewHolder>(CalendarItem.ItemCallbacks.DIFF_CALLBACK) {

    /**
     * Built once from the recycler's context and tinted with the constructor colour, then handed
     * to every image holder.
     */
    private val placeholder: Drawable? = recycler.context.getDrawable(
        R.drawable.ic_loading_placeholder
    )?.apply { setTint(tint) }

    init {
        // If the recycler has no GridLayoutManager, the safe cast gives null and no lookup is
        // installed, so headers get the default span of one like any image.
        val layoutManager = recycler.layoutManager as? GridLayoutManager
        layoutManager?.apply {
            spanSizeLookup =
                SectionSpanSizeLookup(this, this@DailyImageAdapter)
        }
    }

    /**
     * The layout id doubles as the view type: a DailyYearHeader yields
     * R.layout.item_daily_section_year, which onCreateViewHolder inflates directly. Any other
     * CalendarItem subtype throws IllegalStateException.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is DailyMonthHeader -> R.layout.item_daily_section_month
            item is DailyYearHeader -> R.layout.item_daily_section_year
            item is DatedUiImage -> R.layout.item_daily_image
            else -> error("Wrong view's type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SectionViewHolder subclasses;
        // each subclass casts the item itself.
        holder as SectionViewHolder
        val item = getItem(position)

        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_daily_image -> {
                DailyImageViewHolder(
                    inflatedView,
                    onClickListener,
                    placeholder
                )
            }
            R.layout.item_daily_section_month -> {
                MonthSectionViewHolder(inflatedView)
            }
            R.layout.item_daily_section_year -> {
                YearSectionViewHolder(inflatedView)
            }
            else -> error("Unknown view type")
        }
    }

    /**
     * This property is initialised during construction, after the init block, so it is set before
     * RecyclerView can call onCreateViewHolder.
     */
    private val onClickListener: (DatedUiImage) -> Unit = {
        clickSubject.imageSubject.onNext(it)
    }

    // Month and year headers take the whole row, images take a single span.
    class SectionSpanSizeLookup(
        private val manager: GridLayoutManager,
        private val adapter: DailyImageAdapter
    ) : GridLayoutManager.SpanSizeLookup() {
        /**
         * With spanCount 3, a month or year header returns 3 and takes the row alone, while each
         * image returns 1 so three images share a row.
         */
        override fun getSpanSize(position: Int): Int {
            return if (adapter.getItem(position) is DailyMonthHeader ||
                adapter.getItem(position) is DailyYearHeader
            ) {
                manager.spanCount
            } else 1
        }
    }

    abstract class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: CalendarItem)
    }

    class MonthSectionViewHolder(view: View) : SectionViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.section_name)

        override fun bind(item: CalendarItem) {
            val month = item as DailyMonthHeader
            // The month key is 0-based from Calendar.MONTH and is null when the date is null. If
            // monthNames has no entry for the key, the title view keeps whatever text and colour
            // it had before.
            monthNames[month.date?.get(Calendar.MONTH)]?.apply {
                titleView.setTextColor(ContextCompat.getColor(titleView.context, colorRes))
                titleView.text = titleView.context.getString(nameRes)
            }
        }
    }

    class YearSectionViewHolder(view: View) : SectionViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.section_name)

        override fun bind(item: CalendarItem) {
            // Unlike the other holders, a mismatched item returns silently here instead of
            // throwing a ClassCastException.
            if (item !is DailyYearHeader) return
            // toString is called on a nullable Int, so a null date shows the text "null".
            titleView.text = item.date?.get(Calendar.YEAR).toString()
        }
    }

    class DailyImageViewHolder(
        private val rootView: View,
        private val onClickListener: (DatedUiImage) -> Unit,
        private val placeholder: Drawable?
    ) : SectionViewHolder(rootView) {
        private val previewImage: ImageView = rootView.findViewById(R.id.image_preview)
        private val completedIcon: ImageView = rootView.findViewById(R.id.completed_icon)
        private val itemId: TextView = rootView.findViewById(R.id.item_id)
        private val dateBackground: ImageView = rootView.findViewById(R.id.date_background)
        private val dateText: TextView = rootView.findViewById(R.id.date_text)
        private val hardLabel: TextView = rootView.findViewById(R.id.is_hard_label)

        override fun bind(item: CalendarItem) {
            item as DatedUiImage

            // The listener is set on every bind so a recycled row reports the item it currently
            // shows.
            rootView.setOnClickListener { onClickListener(item) }

            // When a path exists, the request shows the tinted placeholder until loading finishes
            // and the error drawable if it fails. When there is no path, the error drawable is set
            // at once.
            item.path?.let {
                AppUtils.getImageComponent(previewImage.context)
                    .asDrawable()
                    .load(it)
                    .error(R.drawable.ic_error_placeholder)
                    .placeholder(placeholder)
                    .dontAnimate()
                    .into(previewImage)
            } ?: previewImage.setImageResource(R.drawable.ic_error_placeholder)

            completedIcon.visibility = if (item.owned) View.VISIBLE else View.GONE
            itemId.text = item.imageId
            // The id text is filled in, but the view is always hidden.
            itemId.visibility = View.GONE
            // The date badge is tinted with the same per-month colour that the month header text
            // uses.
            monthNames[item.date?.get(Calendar.MONTH)]?.apply {
                ImageViewCompat.setImageTintList(
                        dateBackground,
                        ColorStateList.valueOf(ContextCompat.getColor(dateBackground.context, colorRes))
                )
            }
            dateText.text = item.date?.get(Calendar.DAY_OF_MONTH)?.toString()
            // Only the HARD label is shown in this grid; every other resolved label leaves it
            // hidden.
            hardLabel.visibility = if (item.resolveLabel() == UiImage.ImageLabel.HARD) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
