/*
 * Stores the application context and a Preferences instance in static fields during onCreate, so
 * the companion helpers can read strings, package version data and open the store page without
 * being passed a Context.
 */
package tv.vhx

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

class VHXApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        preferences = Preferences(this)
    }

    companion object {
        /**
         * Both fields are lateinit, so reading either before onCreate runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
        lateinit var preferences: Preferences

        fun getString(resId: Int) = context.getString(resId)

        private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

        val versionCode get() = packageInfo.longVersionCode.toInt()

        /**
         * With versionName 1.0 and code 12 this gives "1.0 (12)".
         */
        fun getDisplayVersion() = packageInfo.run { "$versionName ($longVersionCode)" }

        /**
         * NEW_TASK is required because the application context, not an activity, starts the store
         * activity.
         */
        fun openAppPageOnAppStore() = context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
