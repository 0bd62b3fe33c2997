// Stand-in for store billing and the subscription server: it answers unpaid.
package tv.vhx.api

import tv.vhx.api.models.subscription.CustomerWithOAuth

object SubscriptionApi {

    var associatedCustomer: CustomerWithOAuth? = null
}
