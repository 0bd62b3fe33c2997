/*
 * Lists settings entries as a vertical column of buttons. Each Settings constant pairs a
 * string-array resource of titles with event names by position. Clicking a button only opens the
 * parental gate for that entry's event name, so the action itself waits until an observer of
 * answerResultLiveData handles the answer.
 */
package tv.vhx.tv.home.settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.*
import androidx.fragment.app.Fragment
import tv.vhx.R
import tv.vhx.interactors.parentalgate.ParentalGateInteractor

/**
 * titles is a string-array resource ID, and eventNames must follow the order of its items.
 */
enum class Settings(val titles: Int, vararg val eventNames: String) {
    Main(R.array.settings_main, TvSettingsFragment.SETTINGS_LOGIN, TvSettingsFragment.SETTINGS_SIGN_UP, TvSettingsFragment.SETTINGS_MANAGE_ACCOUNT),
    ManageAccount(R.array.settings_manage_account, TvSettingsFragment.SETTINGS_SUBSCRIBE, TvSettingsFragment.SETTINGS_RESTORE_PURCHASE, TvSettingsFragment.SETTINGS_RESUME_ASSOCIATION)
}

class TvSettingsGridFragment : Fragment() {

    companion object {
        fun newInstance(settings: Settings) = TvSettingsGridFragment().apply { arguments = Bundle().apply { putSerializable("settings", settings) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.BLACK)
        // Missing arguments, or no stored settings, fall back to Main.
        val settings = arguments?.getSerializable("settings") as Settings? ?: Settings.Main
        // zip stops at the shorter list: with four titles and three event names, only three
        // buttons are created.
        for ((title, eventName) in resources.getStringArray(settings.titles).zip(settings.eventNames)) addView(Button(context).apply {
            text = title
            // When nested, the gate goes into the manager that holds the parent fragment; the
            // label this@ is needed because inside apply, this is the Button.
            setOnClickListener { ParentalGateInteractor.showParentalGate((parentFragment ?: this@TvSettingsGridFragment).parentFragmentManager, eventName) }
        })
    }
}
