/*
 * Wraps a private shared-preferences file holding the ignored update version and the stored user
 * email, and derives login state from whether that email is present.
 */
package tv.vhx

import android.content.Context

class Preferences(context: Context) {

    private val preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun shouldIgnoreUpdatesFor(version: Int) = preferences.getInt("ignoredVersion", 0) == version

    /**
     * Only one ignored version is kept, so ignoring a new version replaces the previous one.
     */
    fun ignoreUpdatesFor(version: Int) = preferences.edit().putInt("ignoredVersion", version).apply()

    val userEmail
        get() = preferences.getString("userEmail", null)

    val isLoggedIn
        get() = userEmail != null
}
