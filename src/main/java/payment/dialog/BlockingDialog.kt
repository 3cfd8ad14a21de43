package payment.dialog

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

/**
 * Used by CardTypeDialog so the card picker cannot be backed out of.
 */
class BlockingDialog : Dialog {
    constructor(context: FragmentActivity, theme: Int) : super(context, theme)

    override fun onBackPressed() {
        // Back presses are ignored; the dialog is closed only from its own controls.
    }
}
