/*
 * Plain Exception subclass holding only a caller-supplied message, no cause.
 */
package com.mitalix.pbn.exception

class NotSupportFormatException(
        message: String
) : Exception(message)
