/*
 * Contract for queuing and cancelling the app's reminder notifications.
 */
package app.notify

interface NotifyScheduler {
    fun scheduleAll()

    fun cancelAll()
}
