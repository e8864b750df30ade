/*
 * Holds app-wide values: a random byte salt, the default hint count, two links to the same store
 * listing and a table of month colors and names.
 */
package com.mitalix.pbn

import android.net.Uri
import app.calendar.list.DailyMonthRepresent
import com.mitalix.paintbynumber.R
import java.util.Random

/**
 * Twenty bytes from java.util.Random, made on first access; a new process gets different bytes.
 */
val SALT_OBFUSCATING_LICENSE_BYTES: ByteArray by lazy {
    val bytes = ByteArray(20)
    Random().nextBytes(bytes)
    bytes
}


/** Hints a player has before any hint count is stored. */
const val DEFAULT_HINT_COUNT = 2
/**
 * Store listing as a market: scheme URI; webStoreUri below is the https form of the same listing.
 */
val marketUri: Uri = Uri.parse("market://details?id=com.mitalix.paintbynumber")
val webStoreUri: Uri = Uri.parse("https://play.google.com/store/apps/details?id=com.mitalix.paintbynumber")
/**
 * Keys run 0 to 11, 0 for January, each pairing a color resource with a name string; the map is
 * mutable.
 */
val monthNames: HashMap<Int, DailyMonthRepresent> = hashMapOf(
    0 to DailyMonthRepresent(R.color.jan, R.string.january),
    1 to DailyMonthRepresent(R.color.feb, R.string.february),
    2 to DailyMonthRepresent(R.color.mar, R.string.march),
    3 to DailyMonthRepresent(R.color.apr, R.string.april),
    4 to DailyMonthRepresent(R.color.may, R.string.may),
    5 to DailyMonthRepresent(R.color.jun, R.string.june),
    6 to DailyMonthRepresent(R.color.jul, R.string.july),
    7 to DailyMonthRepresent(R.color.aug, R.string.august),
    8 to DailyMonthRepresent(R.color.sep, R.string.september),
    9 to DailyMonthRepresent(R.color.oct, R.string.october),
    10 to DailyMonthRepresent(R.color.nov, R.string.november),
    11 to DailyMonthRepresent(R.color.dec, R.string.december)
)
