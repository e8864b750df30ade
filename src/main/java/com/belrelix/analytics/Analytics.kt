package com.belrelix.analytics

/**
 * The analytics facade the screens inject: the same contract as analytics.Tracker.
 */
typealias Analytics = analytics.Tracker
