/*
 * Exception subclass holding a caller-given message; no cause is attached.
 */
package com.mitalix.pbn.exception

class OpenGLException(
        message: String
) : Exception(message)
