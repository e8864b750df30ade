/*
 * Lets a caller switch a feature off through one method.
 */
package app.zoom

interface Dismissible {
    fun disable()
}
