/*
 * Base for leveled loggers, where isEnabled is true when the given level is not below the stored
 * threshold.
 */
package app.logger

import org.koin.core.logger.Level

abstract class Logger(var level: Level) {
    fun isEnabled(lvl: Level): Boolean = level <= lvl
    abstract fun log(level: Level, msg: String)
}
