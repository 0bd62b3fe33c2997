/*
 * Runs one notification. A subclass fills the view holder, start shows it and routes button
 * actions to handleAction, and finishSession hides it and then calls the completion callback.
 */
package tv.vhx.notifications

abstract class NotificationSession(private val notificationViewHolder: NotificationViewHolder, private val onSessionFinished: () -> Unit) {

    fun start() {
        bindViewHolder(notificationViewHolder)
        notificationViewHolder.show(::handleAction)
    }

    fun finishSession() {
        notificationViewHolder.hide()
        onSessionFinished()
    }

    abstract fun bindViewHolder(notificationViewHolder: NotificationViewHolder)

    abstract fun handleAction(action: NotificationViewHolder.Action)
}
