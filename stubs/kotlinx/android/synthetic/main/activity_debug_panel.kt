// Stand-in for the Kotlin Android Extensions synthetic properties of layout/activity_debug_panel.xml
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.activity_debug_panel

import android.app.Activity
import android.widget.TextView
import com.mitalix.paintbynumber.R

/**
 * The plugin caches found views per activity; every read here calls findViewById again.
 */
val Activity.tv_version get() = findViewById<TextView>(R.id.tv_version)
