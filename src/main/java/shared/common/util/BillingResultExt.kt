/*
 * Lets a BillingResult reach AppUtils' retry check and debug logging through extension calls.
 */
package shared.common.util

import app.util.AppUtils
import com.android.billingclient.api.BillingResult

// The BillingResult helpers BillingManager calls as extensions; they hand on to AppUtils.

fun BillingResult.isRetryableError(): Boolean = AppUtils.isRetryableError(this)

/**
 * Logs the message that AppUtils.getErrorMessage builds for this same result.
 */
fun BillingResult.debug() = AppUtils.logDebug(this, AppUtils.getErrorMessage(this))
