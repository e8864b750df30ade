/*
 * Holds MainViewModel's fully qualified class name for use as a tag.
 */
package app.home.viewmodel

object ViewModelTags {
    val mainViewModelTag: String = MainViewModel::class.java.name
}
