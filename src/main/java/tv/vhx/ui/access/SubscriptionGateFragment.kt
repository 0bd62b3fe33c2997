/*
 * An empty Fragment subclass with no behaviour of its own.
 */
package tv.vhx.ui.access

import androidx.fragment.app.Fragment

class SubscriptionGateFragment : Fragment()
