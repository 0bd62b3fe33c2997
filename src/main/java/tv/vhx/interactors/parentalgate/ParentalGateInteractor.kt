/*
 * Shows a dialog asking for the sum of two random digits and publishes each answer, tagged with
 * the caller's event name, through one shared LiveData. The gate is always shown under a fixed
 * fragment tag. executeActionAfterParentalGateIsClosed looks up that tag so it can delay work
 * until the dialog is destroyed, or run it at once when no gate is open.
 */
package tv.vhx.interactors.parentalgate

import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.*
import tv.vhx.R

object ParentalGateInteractor {

    private const val TAG = "parentalGate"

    class AnswerResult(val eventName: String, val isCorrect: Boolean)

    /** Never replays an old answer. */
    val answerResultLiveData = object : MutableLiveData<AnswerResult>() {
        /**
         * Captures the value at subscription time and skips it by identity, so a new observer sees
         * only answers posted afterwards; a later answer with equal content still passes because
         * each answer is a new object.
         */
        override fun observe(owner: LifecycleOwner, observer: Observer<in AnswerResult>) {
            val lastAnswer = value
            super.observe(owner) { if (it !== lastAnswer) observer.onChanged(it) }
        }
    }

    fun showParentalGate(fragmentManager: FragmentManager, eventName: String) {
        // showNow commits synchronously, so the gate can be found by its tag as soon as this
        // returns.
        ParentalGateFragment().apply { arguments = Bundle().apply { putString(TAG, eventName) } }.showNow(fragmentManager, TAG)
    }

    fun executeActionAfterParentalGateIsClosed(fragmentManager: FragmentManager, action: () -> Unit) {
        // With no gate open, the action runs immediately on the calling thread.
        val gate = fragmentManager.findFragmentByTag(TAG) ?: return action()
        gate.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) action() })
    }

    class ParentalGateFragment : DialogFragment() {

        /**
         * Each operand is drawn from 1..9 once per fragment instance, so the expected sum is
         * between 2 and 18.
         */
        private val numbers = List(2) { (1..9).random() }

        override fun onCreateDialog(savedInstanceState: Bundle?) = EditText(context).let { answer ->
            AlertDialog.Builder(context)
                .setMessage(getString(R.string.parental_gate_question, numbers[0], numbers[1]))
                .setView(answer)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val isCorrect = answer.text.toString().toIntOrNull() == numbers.sum()
                    // Setting value must happen on the main thread; a wrong or non-numeric answer
                    // is still published, with isCorrect false.
                    answerResultLiveData.value = AnswerResult(requireArguments().getString(TAG)!!, isCorrect)
                }
                .create()
        }
    }
}
