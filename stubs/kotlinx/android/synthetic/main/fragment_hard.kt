// Stand-in for the Kotlin Android Extensions synthetic properties of layout/fragment_hard.xml
// (generated code of a Gradle-only compiler plugin, gone from Kotlin 1.8 on); the app's imports stay
// as they are. Like the plugin's, each property looks its view up by id and has a platform type.
@file:Suppress("PackageDirectoryMismatch")
package kotlinx.android.synthetic.main.fragment_hard

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mitalix.paintbynumber.R
import com.mitalix.pbn.presentation.view.ImageListPlaceholder

/**
 * Each read searches the fragment's view again, while the plugin caches found views per fragment.
 */
val Fragment.recycler_view get() = RecyclerView::class.java.cast(view?.findViewById<View>(R.id.recycler_view))
val Fragment.image_list_placeholder get() = ImageListPlaceholder::class.java.cast(view?.findViewById<View>(R.id.image_list_placeholder))
