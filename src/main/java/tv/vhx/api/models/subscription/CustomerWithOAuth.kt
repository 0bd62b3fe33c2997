/*
 * Immutable value pair of a customer's email and OAuth token, compared by content.
 */
package tv.vhx.api.models.subscription

data class CustomerWithOAuth(val email: String, val oAuthToken: String)
