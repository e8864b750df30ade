// Stand-in for the Kotlin Android Extensions synthetic properties of layout/activity_splash.xml
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.mitalix.paintbynumber.R

/**
 * Unlike the plugin, nothing is cached, so each read searches the view tree again.
 */
val Activity.image get() = findViewById<ImageView>(R.id.image)
val Activity.title_splash get() = findViewById<TextView>(R.id.title_splash)
