/*
 * A leanback browse main-fragment adapter that turns off the scaling effect BrowseSupportFragment
 * applies to the wrapped fragment.
 */
package tv.vhx.tv.home

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment

class NoScaleMainFragmentAdapter<T : Fragment>(fragment: T) : BrowseSupportFragment.MainFragmentAdapter<T>(fragment) {

    init { isScalingEnabled = false }
}
