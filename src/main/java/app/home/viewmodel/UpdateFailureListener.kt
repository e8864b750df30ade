/*
 * Play Core failure listener that discards the exception without taking any action.
 */
package app.home.viewmodel

import com.google.android.play.core.tasks.OnFailureListener

internal object UpdateFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
    }
}
