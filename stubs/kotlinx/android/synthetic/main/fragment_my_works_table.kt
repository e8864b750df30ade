// Stand-in for the Kotlin Android Extensions synthetic properties of layout/fragment_my_works_table.xml
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.fragment_my_works_table

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.mitalix.paintbynumber.R

/**
 * Each read here calls findViewById on the fragment's view, while the plugin caches found views
 * and clears them in onDestroyView.
 */
val Fragment.my_works_empty_button get() = MaterialButton::class.java.cast(view?.findViewById<View>(R.id.my_works_empty_button))
val Fragment.my_works_empty_icon get() = ImageView::class.java.cast(view?.findViewById<View>(R.id.my_works_empty_icon))
val Fragment.recycler_view get() = RecyclerView::class.java.cast(view?.findViewById<View>(R.id.recycler_view))
val Fragment.textView3 get() = TextView::class.java.cast(view?.findViewById<View>(R.id.textView3))
val Fragment.textView5 get() = TextView::class.java.cast(view?.findViewById<View>(R.id.textView5))
