package payment.dialog

import android.app.Dialog

import s1.w_2

/**
 * Used by CardTypeDialog so the card picker cannot be backed out of.
 */
class BlockingDialog : Dialog {
    constructor(context: w_2, theme: Int) : super(context, theme)

    override fun onBackPressed() {
        // Back presses are ignored; the dialog is closed only from its own controls.
    }
}
