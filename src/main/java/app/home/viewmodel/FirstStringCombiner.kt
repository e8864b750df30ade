package app.home.viewmodel

/**
 * Combines a string value with a boolean by keeping the first string value
 */
object FirstStringCombiner : io.reactivex.functions.BiFunction<String, Boolean, String> {

    /**
     * The Boolean is ignored; output always equals the first value.
     */
    override fun apply(first: String, rewarded: Boolean): String = first

}
