/*
 * Base for restore screens. Subclasses build the content, get a callback when the screen returns
 * after being stopped, and learn through verifyPurchase whether SubscriptionApi reports an
 * associated customer.
 */
package tv.vhx.ui.access

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.vhx.api.SubscriptionApi
import tv.vhx.api.models.subscription.CustomerWithOAuth

abstract class RestoreStepFragment : Fragment() {

    /**
     * Never reset, so every onStart after the first stop calls onEnteredForeground, but the first
     * onStart does not.
     */
    private var wasStopped = false

    abstract fun createContentView(container: ViewGroup?)

    abstract fun onNoCustomerAssociatedFound()

    abstract fun onCustomerAssociatedFound(customer: CustomerWithOAuth)

    open fun onEnteredForeground() {}

    override fun onStart() {
        super.onStart()
        if (wasStopped) onEnteredForeground()
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    /**
     * Returns null before the view exists, after it is destroyed, or when no view has the ID.
     */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    fun verifyPurchase() {
        // Exactly one of the two callbacks runs, synchronously.
        SubscriptionApi.associatedCustomer?.let(::onCustomerAssociatedFound) ?: onNoCustomerAssociatedFound()
    }
}
