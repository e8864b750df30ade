/*
 * Exception with a fixed message stating the image was already unlocked.
 */
package com.mitalix.pbn.exception

class BonusAlreadyUnlockedException : Exception("This image was already unlocked")
