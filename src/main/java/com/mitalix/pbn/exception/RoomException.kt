/*
 * Exception subclass that carries only a message from its caller.
 */
package com.mitalix.pbn.exception

class RoomException(
        message: String
) : Exception(message)
