/*
 * Contract for a notification source: whether a session should start now, and how to start one on
 * a view holder.
 */
package tv.vhx.notifications

abstract class AbstractNotificationManager {

    abstract val shouldStartSession: Boolean

    abstract fun startSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit): NotificationSession
}
