// Stand-in for the Kotlin Android Extensions synthetic properties of layout/activity_share.xml
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.activity_share

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.mitalix.paintbynumber.R

/**
 * The plugin caches found views per activity; each read here calls findViewById again.
 */
val Activity.btn_back get() = findViewById<FrameLayout>(R.id.btn_back)
val Activity.description get() = findViewById<TextView>(R.id.description)
val Activity.restart_button get() = findViewById<FrameLayout>(R.id.restart_button)
val Activity.save_button get() = findViewById<FrameLayout>(R.id.save_button)
val Activity.watermark get() = findViewById<ImageView>(R.id.watermark)
