package com.mitalix.pbn.data.sharedprefs

import app.data.prefs.AppPreferences
import app.data.prefs.AppPrefs

/** The "commonPrefs" store. */
typealias Prefs = AppPreferences

/** The "com.mitalix.pbn.secure_prefs" store. */
typealias SecurePrefs = AppPrefs
