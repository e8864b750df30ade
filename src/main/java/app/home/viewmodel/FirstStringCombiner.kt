package app.home.viewmodel

/**
 * Combines a string value with a boolean by keeping the first string value
 */
object FirstStringCombiner : m.a.e0.c<String, Boolean, String> {

    /**
     * The Boolean is ignored; output always equals the first value.
     */
    override fun a(first: String, rewarded: Boolean): String = first

}
