// Stand-in for the Kotlin Android Extensions synthetic properties of layout/activity_paint.xml
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.activity_paint

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.engine.PaintEngine
import com.mitalix.pbn.presentation.error.ErrorStateView
import com.mitalix.pbn.presentation.view.HintsOfferAnimationView
import com.mitalix.pbn.presentation.view.HintsOfferView

/**
 * The plugin keeps each found view in a cache on the activity, but these getters call findViewById
 * on every read. A property read each frame or in a loop therefore searches the view tree each
 * time.
 */
val Activity.banner_placeholder get() = findViewById<FrameLayout>(R.id.banner_placeholder)
val Activity.btn_back get() = findViewById<FloatingActionButton>(R.id.btn_back)
val Activity.btn_hints get() = findViewById<FrameLayout>(R.id.btn_hints)
val Activity.btn_zoom_out get() = findViewById<FloatingActionButton>(R.id.btn_zoom_out)
val Activity.container_banner get() = findViewById<FrameLayout>(R.id.container_banner)
val Activity.debug get() = findViewById<Button>(R.id.debug)
val Activity.hint_value get() = findViewById<TextView>(R.id.hint_value)
val Activity.img_hint_value_background get() = findViewById<ImageView>(R.id.img_hint_value_background)
val Activity.progress_bar get() = findViewById<ProgressBar>(R.id.progress_bar)
val Activity.rv get() = findViewById<RecyclerView>(R.id.rv)
val Activity.tin_badge get() = findViewById<TextView>(R.id.tin_badge)
val Activity.tin_paint get() = findViewById<ImageView>(R.id.tin_paint)
val Activity.paint_view get() = findViewById<PaintEngine>(R.id.paint_view)
val Activity.error_state get() = findViewById<ErrorStateView>(R.id.error_state)
val Activity.btn_hints_offer get() = findViewById<HintsOfferView>(R.id.btn_hints_offer)
val Activity.hints_offer_animation_view get() = findViewById<HintsOfferAnimationView>(R.id.hints_offer_animation_view)
val Activity.tv_fps get() = findViewById<TextView>(R.id.tv_fps)
