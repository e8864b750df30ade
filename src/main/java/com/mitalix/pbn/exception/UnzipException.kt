/*
 * Exception subclass whose single constructor takes just a message string.
 */
package com.mitalix.pbn.exception

class UnzipException(
        message: String
) : Exception(message)
