/*
 * Builds a bottom bar with a title and two buttons inside a given FrameLayout, and reports button
 * clicks or Back as an Action to the current handler. show attaches the bar and focuses the first
 * button, and hide detaches it. Passing a null button title hides that button.
 */
package tv.vhx.notifications

import android.view.*
import android.view.ViewGroup.LayoutParams.*
import android.widget.*

class NotificationViewHolder(private val parent: FrameLayout) {

    enum class Action { POSITIVE, NEGATIVE, DISMISS }

    // No-op until show supplies a handler, so clicks before show are dropped.
    private var onAction: (Action) -> Unit = {}
    private val title = TextView(parent.context)
    private val buttons = List(2) { index ->
        Button(parent.context).apply {
            // The button index maps to the enum ordinal: 0 is POSITIVE and 1 is NEGATIVE.
            setOnClickListener { onAction(Action.entries[index]) }
            // Returns true only for Back, which consumes the key and reports DISMISS; other keys
            // pass through to default handling.
            setOnKeyListener { _, keyCode, _ -> (keyCode == KeyEvent.KEYCODE_BACK).also { if (it) onAction(Action.DISMISS) } }
        }
    }
    private val bar = LinearLayout(parent.context).apply { (listOf(title) + buttons).forEach(::addView) }

    fun setTitle(text: String) = title.setText(text)

    fun setPositiveButtonTitle(text: String?) = setButtonTitle(buttons[0], text)

    fun setNegativeButtonTitle(text: String?) = setButtonTitle(buttons[1], text)

    private fun setButtonTitle(button: Button, text: String?) {
        button.text = text
        button.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun show(onAction: (Action) -> Unit) {
        this.onAction = onAction
        // The bar must be removed with hide before show is called again, because adding a view
        // that already has a parent throws.
        parent.addView(bar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        // Focusing a button makes the bar reachable with the D-pad and sends the Back key to the
        // listener above.
        buttons[0].requestFocus()
    }

    fun hide() = parent.removeView(bar)
}
