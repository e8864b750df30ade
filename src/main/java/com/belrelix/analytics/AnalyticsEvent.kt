/*
 * Each tracked analytics event is an enum constant that pairs the name sent to a backend with the
 * backends that receive it. Callers read the name through getEventName and the targets through
 * typeList. They may attach string parameters before the event is passed on. Each constant is a
 * single shared instance, so parameters set on it stay with that constant for every later user
 * until they are replaced.
 */
package com.belrelix.analytics

/**
 * eventName is private and is read only through getEventName. typeList picks the destination:
 * FIVE_PICTURES goes only to ADJUST, and TAP_GALLERY goes only to AMPLITUDE. Every constant here
 * lists exactly one type.
 */
enum class AnalyticsEvent(private val eventName: String, val typeList: List<AnalyticType>) {

    TAP_GALLERY("tap_gallery", listOf(AnalyticType.AMPLITUDE)),
    TAP_SETTINGS("tap_settings", listOf(AnalyticType.AMPLITUDE)),
    TAP_MY_WORKS("tap_my_works", listOf(AnalyticType.AMPLITUDE)),
    START_PICTURE("start_picture", listOf(AnalyticType.AMPLITUDE)),
    FINISH_PICTURE("finish_picture", listOf(AnalyticType.AMPLITUDE)),
    TAP_PICTURE("tap_picture", listOf(AnalyticType.AMPLITUDE)),
    TAP_PICTURE_MY_WORKS("tap_picture_mw", listOf(AnalyticType.AMPLITUDE)),
    SWIPE_GALLERY("swipe_gallery", listOf(AnalyticType.AMPLITUDE)),
    TAP_NAVBAR("tap_navbar", listOf(AnalyticType.AMPLITUDE)),
    TAP_REMOVE_ADS("tap_remove_ads", listOf(AnalyticType.AMPLITUDE)),
    TAP_BACK("tap_back", listOf(AnalyticType.AMPLITUDE)),
    TAP_SHARING("tap_sharing", listOf(AnalyticType.AMPLITUDE)),
    TAP_HASHTAG("tap_hashtag", listOf(AnalyticType.AMPLITUDE)),
    TAP_SYSTEM_BACK("tap_system_back", listOf(AnalyticType.AMPLITUDE)),
    EVENT_NO_ADS("event_no_ads", listOf(AnalyticType.AMPLITUDE)),

    TAP_WATCH_VIDEO("tap_watch_video", listOf(AnalyticType.AMPLITUDE)),
    TAP_HINT("tap_hint", listOf(AnalyticType.AMPLITUDE)),
    VIEW_GDPR("view_gdpr", listOf(AnalyticType.AMPLITUDE)),
    TAP_CONTINUE_GDPR("tap_continue_gdpr", listOf(AnalyticType.AMPLITUDE)),
    /**
     * The sent name differs from the constant name here: SELECT_AD_MEDIATOR is reported as
     * event_mediator_is.
     */
    SELECT_AD_MEDIATOR("event_mediator_is", listOf(AnalyticType.AMPLITUDE)),
    TAP_2_HINTS("tap_2_hints", listOf(AnalyticType.AMPLITUDE)),

    EVENT_2_HINTS_ADDED("event_2_hints_added", listOf(AnalyticType.AMPLITUDE)),
    EVENT_SMM_HINTS_ADDED("event_smm_hints_added", listOf(AnalyticType.AMPLITUDE)),
    EVENT_ZOOM_ANIMATION("show_zoom_animation", listOf(AnalyticType.AMPLITUDE)),

    /**
     * These picture and time milestones go only to ADJUST. From EVENT_TAP_BONUS_FB on, events go
     * to AMPLITUDE again.
     */
    ALL_INAPS("all_inaps", listOf(AnalyticType.ADJUST)),
    FIVE_PICTURES("5_pictures", listOf(AnalyticType.ADJUST)),
    TEN_PICTURES("10_pictures", listOf(AnalyticType.ADJUST)),
    FIFTY_PICTURES("50_pictures", listOf(AnalyticType.ADJUST)),
    TEN_PICTURES_IN_THREE_DAYS("10_pictures_3_days", listOf(AnalyticType.ADJUST)),
    THIRTY_PICTURES_IN_THREE_DAYS("30_pictures_3_days", listOf(AnalyticType.ADJUST)),
    THIRTY_MINUTES_IN_THREE_DAYS("30_minutes_3_days", listOf(AnalyticType.ADJUST)),
    SIXTY_MINUTES_IN_THREE_DAYS("60_minutes_3_days", listOf(AnalyticType.ADJUST)),
    NINETY_MINUTES_IN_THREE_DAYS("90_minutes_3_days", listOf(AnalyticType.ADJUST)),
    EVENT_TAP_BONUS_FB("tap_fb_bonus", listOf(AnalyticType.AMPLITUDE)),
    EVENT_BONUS_IMG_ADDED("event_bonus_picture_added", listOf(AnalyticType.AMPLITUDE)),

    EVENT_TAP_VIBRO("tap_vibro", listOf(AnalyticType.AMPLITUDE)),
    EVENT_SENT_PUSH_1("sent_push_type1", listOf(AnalyticType.AMPLITUDE)),
    EVENT_SENT_PUSH_2("sent_push_type2", listOf(AnalyticType.AMPLITUDE)),
    EVENT_TRANSITION_PUSH_1("transition_push_type1", listOf(AnalyticType.AMPLITUDE)),
    EVENT_TRANSITION_PUSH_2("transition_push_type2", listOf(AnalyticType.AMPLITUDE)),
    EVENT_TAP_DAILY("tap_daily", listOf(AnalyticType.AMPLITUDE)),

    EVENT_SHOW_BONUS_BANNER("show_bonus_banner_with_hints", listOf(AnalyticType.AMPLITUDE)),
    EVENT_CLOSE_BONUS_BANNER("close_bonus_banner_with_hints", listOf(AnalyticType.AMPLITUDE)),
    EVENT_TAP_SINGLE_HINT("tap_bonus_hints_without_ads", listOf(AnalyticType.AMPLITUDE)),
    EVENT_TAP_MULTIPLE_HINTS("tap_bonus_hints_with_ads", listOf(AnalyticType.AMPLITUDE)),
    EVENT_SHOW_SPEC_OFFER_2_HINTS("show_spec_offer_2_hints", listOf(AnalyticType.AMPLITUDE)),
    EVENT_TAP_JAR_OF_PAINT("tap_jar_of_paint", listOf(AnalyticType.AMPLITUDE)),

    EVENT_TAP_WATERMARK("tap_watermark", listOf(AnalyticType.AMPLITUDE)),

    /**
     * The constant names say questionnaire, but the names sent use poll_1.
     */
    EVENT_SHOW_QUESTIONNAIRE("show_poll_1", listOf(AnalyticType.AMPLITUDE)),
    EVENT_CLOSE_QUESTIONNAIRE("close_poll_1", listOf(AnalyticType.AMPLITUDE)),
    EVENT_SEND_QUESTIONNAIRE("sent_poll_1", listOf(AnalyticType.AMPLITUDE));

    /**
     * Starts null, so an event that never had parameters set carries none.
     */
    var params: Map<String, String>? = null

    /**
     * JvmName avoids a JVM signature clash with the setter that Kotlin generates for params, which
     * would also be called setParams. Java callers see this method as replaceParams.
     */
    @JvmName("replaceParams") fun setParams(map: Map<String, String>) {
        params = map
    }

    fun getEventName(): String = eventName
}
