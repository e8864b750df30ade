/*
 * User properties reported to analytics, each with a backend name, its target backends and a
 * mutable string value that starts empty.
 */
package com.belrelix.analytics

enum class AnalyticsUserProperty(private val propertyName: String, val typeList: List<AnalyticType>) {
    AD_MEDIATOR("AD_mediator", listOf(AnalyticType.AMPLITUDE)),
    BONUS_PICTURE_COUNT("bonus_pictures_got", listOf(AnalyticType.AMPLITUDE)),
    PUSH_NOTIFICATIONS("push_notifications", listOf(AnalyticType.AMPLITUDE)),
    VIBRO("vibro", listOf(AnalyticType.AMPLITUDE)),
    HIDE_COLORED("hide_completed", listOf(AnalyticType.AMPLITUDE)),
    JAR_OF_PAINT_USED("jar_of_paint_used", listOf(AnalyticType.AMPLITUDE));

    var value = ""

    fun getPropertyName() = propertyName

    /**
     * JvmName keeps this from clashing with the generated setter for value; Java sees it as
     * replaceValue.
     */
    @JvmName("replaceValue") fun setValue(v: String) {
        value = v
    }
}
