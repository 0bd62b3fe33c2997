/*
 * Shows the TV settings screen inside a leanback browse host and runs each settings action only
 * after the parental gate is answered. When the view is created, it tells the host adapter, fills
 * the version label and starts observing gate answers. A correct answer whose event name matches a
 * companion key either opens a fragment through the home activity or starts a purchase restore.
 * The restore callbacks inherited from RestoreStepFragment pick which AuthGateFragment step to
 * open.
 */
package tv.vhx.tv.home.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.tv.home.NoScaleMainFragmentAdapter
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RestoreStepFragment
import tv.vhx.ui.access.SubscriptionGateFragment

class TvSettingsFragment : RestoreStepFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    companion object {
        /**
         * These keys are compared with the gate result's eventName, and a name that matches none
         * of them does nothing.
         */
        const val SETTINGS_SUBSCRIBE = "TvSettingsFragment.subscribe"
        const val SETTINGS_MANAGE_ACCOUNT = "TvSettingsFragment.manageAccount"
        const val SETTINGS_LOGIN = "TvSettingsFragment.logIn"
        const val SETTINGS_RESUME_ASSOCIATION = "TvSettingsFragment.resumeAssociation"
        const val SETTINGS_RESTORE_PURCHASE = "TvSettingsFragment.restorePurchase"
        const val SETTINGS_SIGN_UP = "TvSettingsFragment.signUp"
    }

    /**
     * This is null when the host activity is not a TvHomeActivity or the fragment is detached, and
     * then navigation calls are skipped silently.
     */
    private val tvHomeActivity: TvHomeActivity?
        get() = activity as? TvHomeActivity

    /**
     * This is left empty because the layout is inflated in onCreateView instead.
     */
    override fun createContentView(container: ViewGroup?) {}

    /**
     * The adapter is lazy so the same instance is returned to the browse host and notified in
     * onViewCreated.
     */
    private val fragmentAdapter: NoScaleMainFragmentAdapter<TvSettingsFragment> by lazy { NoScaleMainFragmentAdapter(this) }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> = fragmentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tv_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This tells the browse host that this fragment's view now exists.
        fragmentAdapter.fragmentHost.notifyViewCreated(fragmentAdapter)
        updateVersionLabel()
        // Runs the requested settings action once the parental gate was answered correctly
        ParentalGateInteractor.answerResultLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isCorrect) {
                // Wrong answers and unknown event names fall through with no action.
                when (result.eventName) {
                    SETTINGS_LOGIN -> navigateToFragment(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN))
                    SETTINGS_MANAGE_ACCOUNT ->
                        navigateToFragment(TvSettingsGridFragment.newInstance(Settings.ManageAccount))
                    SETTINGS_RESUME_ASSOCIATION -> navigateToFragment(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.RESUME_ASSOCIATION))
                    SETTINGS_SUBSCRIBE -> navigateToFragment(SubscriptionGateFragment())
                    // Restore calls verifyPurchase directly, without waiting for the gate to
                    // close.
                    SETTINGS_RESTORE_PURCHASE -> restorePurchase()
                    SETTINGS_SIGN_UP -> navigateToFragment(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP))
                }
            }
        }
    }

    private fun navigateToFragment(fragment: Fragment) {
        tvHomeActivity?.let { activity ->
            ParentalGateInteractor.executeActionAfterParentalGateIsClosed(parentFragmentManager) {
                // This runs once the gate is closed, on the main dispatcher and within this
                // fragment's lifecycleScope.
                lifecycleScope.launch(Dispatchers.Main) { activity.navigateToFragment(fragment) }
            }
        }
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()
        // Login state and email are read again on every return to the foreground.
        updateVersionLabel()
    }

    override fun onNoCustomerAssociatedFound() {
        navigateToAuthGate(AuthGateFragment.FirstStep.RESUME_ASSOCIATION)
    }

    override fun onCustomerAssociatedFound(customer: CustomerWithOAuth) {
        navigateToAuthGate(AuthGateFragment.FirstStep.ACCOUNT_SETUP)
    }

    /**
     * Unlike navigateToFragment, this navigates at once without waiting on the parental gate.
     */
    private fun navigateToAuthGate(firstStep: AuthGateFragment.FirstStep) {
        tvHomeActivity?.navigateToFragment(AuthGateFragment.newInstance(firstStep))
    }

    fun restorePurchase() {
        verifyPurchase()
    }

    private fun updateVersionLabel() {
        // If the view is not present, the safe call leaves the label untouched.
        val versionLabel = findViewById<TextView>(R.id.app_version)
        versionLabel?.text = when {
            // When logged in, the label shows the email on one line and the display version on the
            // next; otherwise it shows only the version.
            VHXApplication.preferences.isLoggedIn -> "${VHXApplication.preferences.userEmail}\n${VHXApplication.getDisplayVersion()}"
            else -> VHXApplication.getDisplayVersion()
        }
    }
}
