/*
 * Badge kinds, each bound to a fixed integer index.
 */
package com.mitalix.pbn.data.memory

enum class BadgeTypes (val index: Int) {
	DAILY(1),
	SETTINGS(3)
}
