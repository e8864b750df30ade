// Stand-in for the Kotlin Android Extensions synthetic properties of layout/dialog_remote_config_interval.xml on a View (the .view.* import)
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.dialog_remote_config_interval.view

import android.view.View
import android.widget.EditText
import com.mitalix.paintbynumber.R

val View.interval_edit_text get() = findViewById<EditText>(R.id.interval_edit_text)
