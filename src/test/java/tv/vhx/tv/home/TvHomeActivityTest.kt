/*
 * Robolectric tests that drive TvHomeActivity end to end: the version label with and without a
 * stored email, the update prompt and its ignore rules, and parental-gate flows that open
 * AuthGateFragment steps. Each start builds a fresh activity in the same process, so stored
 * preferences, the UpdateAppVersionManager flag and SubscriptionApi state carry over between
 * starts within one test.
 */
package tv.vhx.tv.home

import android.content.*
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import tv.vhx.R
import tv.vhx.api.SubscriptionApi
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.notifications.update.UpdateAppVersionManager
import tv.vhx.ui.access.AuthGateFragment.FirstStep.*

@RunWith(RobolectricTestRunner::class)
class TvHomeActivityTest {

    private lateinit var home: TvHomeActivity

    // setup moves the activity through create, start, resume and visible, and the new instance
    // replaces home.
    private fun start() = buildActivity(TvHomeActivity::class.java).setup().also { home = it.get() }

    // Collects views whose text contains the given string, ignoring case.
    private fun views(text: String) = ArrayList<View>().also { home.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    private fun answer(entry: String, right: Boolean = true): Any? {
        views(entry).last().performClick()
        val gate = getLatestAlertDialog()
        // Adds up every digit in the question, so operands 3 and 5 give 8; this only works while
        // the message contains no other digits.
        val sum = shadowOf(gate).message.sumOf { it.digitToIntOrNull() ?: 0 }
        (shadowOf(gate).view as TextView).text = "${if (right) sum else 0}"
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs pending main-thread work, such as navigation triggered by the answer, before the
        // fragments are inspected.
        idleMainLooper()
        // Reads firstStep from the top fragment; null means no AuthGateFragment was added.
        return home.supportFragmentManager.fragments.last().arguments?.get("firstStep")
    }

    @Test
    fun versionLabel() {
        val controller = start()
        val label = home.requireViewById<TextView>(R.id.app_version)
        assertEquals("1.0 (12)", label.text)
        home.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("userEmail", "a@b.c").commit()
        // Stopping and restarting refreshes the label, which is now prefixed with the stored
        // email.
        controller.stop().start()
        assertEquals("a@b.c\n1.0 (12)", label.text)
    }

    @Test
    fun updatePrompt() {
        UpdateAppVersionManager.hasUpdateAvailable = true
        start()
        views("Update").single().performClick()
        // Clicking Update opens the store page for this package.
        assertEquals("market://details?id=tv.vhx", shadowOf(home.application).nextStartedActivity.dataString)
        // Clicking Update also removes the notification.
        assertEquals(0, views("Update").size)
        start()
        // Back on the focused button dismisses the prompt, and the next start shows none, so the
        // current version is now ignored.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        start()
        assertEquals(0, views("Update").size)
        // Raising the installed version code to 13 no longer matches the ignored version, so the
        // prompt shows again.
        shadowOf(home.packageManager).getInternalMutablePackageInfo("tv.vhx").longVersionCode = 13
        start()
        assertEquals(1, views("Update").size)
    }

    @Test
    fun logIn() {
        start()
        // A wrong answer opens no AuthGateFragment.
        assertEquals(null, answer("Log in", false))
        assertEquals(SIGN_IN, answer("Log in"))
        start()
        // A fresh activity holds only its browse fragment, so earlier navigation does not carry
        // over.
        assertEquals(1, home.supportFragmentManager.fragments.size)
    }

    @Test
    fun restorePurchase() {
        start()
        // Answering for Manage account opens the nested grid, which exposes Restore purchase.
        answer("Manage account")
        assertEquals(RESUME_ASSOCIATION, answer("Restore purchase"))
        // With an associated customer, the same entry leads to ACCOUNT_SETUP instead of
        // RESUME_ASSOCIATION.
        SubscriptionApi.associatedCustomer = CustomerWithOAuth("a@b.c", "token")
        assertEquals(ACCOUNT_SETUP, answer("Restore purchase"))
    }
}
