/*
 * Names the analytics backends that an event or user property targets.
 */
package com.belrelix.analytics

enum class AnalyticType {
    FACEBOOK,
    ADJUST,
    AMPLITUDE
}
