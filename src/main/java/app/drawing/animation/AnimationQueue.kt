/*
 * Holds a linked list of animation batches and an optional callback that takes an id.
 */
package app.drawing.animation

import java.util.LinkedList

class AnimationQueue {

    var callback: ((id: Int) -> Unit)? = null

    val queue = LinkedList<List<Animation>>()
}
