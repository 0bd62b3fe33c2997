/*
 * Hosts a leanback browse screen with a single Settings header whose page is a TvSettingsFragment.
 * It then asks UpdateAppVersionManager whether an update notification should appear at the bottom
 * of the content view. navigateToFragment stacks further screens on top as back-stack entries.
 */
package tv.vhx.tv.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.*
import tv.vhx.R
import tv.vhx.notifications.NotificationViewHolder
import tv.vhx.notifications.update.UpdateAppVersionManager
import tv.vhx.tv.home.settings.TvSettingsFragment

class TvHomeActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val browseFragment = BrowseSupportFragment()
        // Every PageRow, whatever its header, maps to a new TvSettingsFragment.
        browseFragment.mainFragmentRegistry.registerFragment(PageRow::class.java, object : BrowseSupportFragment.FragmentFactory<Fragment>() {
            override fun createFragment(row: Any?) = TvSettingsFragment()
        })
        browseFragment.adapter = ArrayObjectAdapter(ListRowPresenter()).apply { add(PageRow(HeaderItem(getString(R.string.settings)))) }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, browseFragment).commit()

        with(UpdateAppVersionManager) {
            checkUpdateAvailableAndThen {
                // The session's finish callback is empty, so nothing else happens when the
                // notification ends.
                if (shouldStartSession) startSession(NotificationViewHolder(requireViewById(android.R.id.content))) {}
            }
        }
    }

    fun navigateToFragment(fragment: Fragment) {
        // Using add instead of replace keeps the browse fragment underneath, and Back pops only
        // the added screen.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }
}
