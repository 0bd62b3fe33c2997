package tv.vhx.notifications.update

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.notifications.AbstractNotificationManager
import tv.vhx.notifications.NotificationSession
import tv.vhx.notifications.NotificationViewHolder

object UpdateAppVersionManager : AbstractNotificationManager() {

    /** Whether an update is available, `null` if not known. */
    var hasUpdateAvailable: Boolean? = null

    override fun startSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit): NotificationSession {
        return UpdateVersionSession(notificationViewHolder, onSessionFinished)
    }

    /**
     * Null, meaning not yet known or the check failed, counts as no update.
     */
    override val shouldStartSession: Boolean
        get() = hasUpdateAvailable == true && !ignoreUpdatesForCurrentVersion

    /** Whether to ignore version updating for the current version. */
    private var ignoreUpdatesForCurrentVersion: Boolean
        get() {
            // Must match the value the setter writes, or a declined prompt would reappear.
            return VHXApplication.preferences.shouldIgnoreUpdatesFor(VHXApplication.versionCode)
        }

        set(value) {
            // The stored version is the one for which updates are ignored; 0 clears it.
            val valueToApply = if (value) VHXApplication.versionCode else 0

            VHXApplication.preferences.ignoreUpdatesFor(valueToApply)
        }

    /**
     * afterCheck runs once on every path. The return is Unit when the query is skipped, otherwise
     * the listener-bearing task.
     */
    fun checkUpdateAvailableAndThen(afterCheck: () -> Unit): Any {
        if (ignoreUpdatesForCurrentVersion) {
            afterCheck()
            return Unit
        }

        val appUpdateManager = AppUpdateManagerFactory.create(VHXApplication.context)

        // On failure hasUpdateAvailable keeps its prior value, null at first, so no session
        // starts.
        return appUpdateManager.appUpdateInfo.addOnFailureListener {
            // Start normal flow
            afterCheck()
        }.addOnSuccessListener { info ->
            hasUpdateAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            // Start normal flow
            afterCheck()
        }
    }

    class UpdateVersionSession(notificationViewHolder: NotificationViewHolder, onSessionFinished: () -> Unit) : NotificationSession(notificationViewHolder, onSessionFinished) {

        init {
            // Starts on construction, so startSession returns an already running session.
            start()
        }

        override fun bindViewHolder(notificationViewHolder: NotificationViewHolder) {
            notificationViewHolder.setTitle(VHXApplication.getString(R.string.browse_notification_upgrade_notice_text))
            notificationViewHolder.setPositiveButtonTitle(VHXApplication.getString(R.string.browse_notification_upgrade_notice_button))
            notificationViewHolder.setNegativeButtonTitle(null)
        }

        override fun handleAction(action: NotificationViewHolder.Action) {
            when (action) {
                NotificationViewHolder.Action.POSITIVE -> {
                    VHXApplication.openAppPageOnAppStore()
                }
                NotificationViewHolder.Action.NEGATIVE,
                NotificationViewHolder.Action.DISMISS -> {
                    // Declining or dismissing stores the ignore flag, so shouldStartSession stays
                    // false and later checks skip the store query until the version changes.
                    ignoreUpdatesForCurrentVersion = true
                }
            }

            // Every action ends the session.
            finishSession()
        }
    }
}
