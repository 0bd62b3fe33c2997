/*
 * A fragment whose only behaviour is to carry the chosen FirstStep in its arguments under the key
 * "firstStep".
 */
package tv.vhx.ui.access

import android.os.Bundle
import androidx.fragment.app.Fragment

class AuthGateFragment : Fragment() {

    enum class FirstStep { SIGN_IN, SIGN_UP, RESUME_ASSOCIATION, ACCOUNT_SETUP }

    companion object {
        fun newInstance(firstStep: FirstStep) = AuthGateFragment().apply { arguments = Bundle().apply { putSerializable("firstStep", firstStep) } }
    }
}
