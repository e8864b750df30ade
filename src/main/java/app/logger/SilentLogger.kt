/*
 * Logger with an ERROR threshold whose log method discards every message it receives.
 */
package app.logger

import org.koin.core.logger.Level

internal class SilentLogger : Logger(Level.ERROR){
    override fun log(level: Level, msg: String) {
        //do Nothing
    }
}
