/*
 * The watcher that formats the expiry is added only when bindNextField is called. Before that, the
 * field just limits input to five characters made of digits and slashes. Each call to
 * bindNextField adds one more watcher, and all of them share the formatting flag.
 */
package com.sabpaisa.gateway.android.sdk.customcomponents

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import app.payment.listeners.ExpiryCompleteListener
import app.payment.listeners.TypefaceHelper

/** The card expiry field, MM/YY: the slash comes after the month; when complete the focus moves on. */
class SatoshiExpDateEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    /**
     * This is set while the watcher rewrites the text, so the nested afterTextChanged caused by
     * replace returns at once.
     */
    private var formatting = false

    init {
        typeface = TypefaceHelper.regularTypeface(context)
        inputType = InputType.TYPE_CLASS_NUMBER
        keyListener = android.text.method.DigitsKeyListener.getInstance("0123456789/")
        filters = arrayOf(InputFilter.LengthFilter(5))
    }

    /** [next] gets the focus when the date is complete; [listener] hears of every change. */
    fun bindNextField(next: EditText, listener: ExpiryCompleteListener) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                // "1225" becomes "12/25". "12" stays without a slash until a third digit arrives.
                // Deleting back to "12/" leaves the digits "12", so the slash is removed too.
                val digits = s.filter { it.isDigit() }.take(4).toString()
                val formatted = if (digits.length > 2) digits.substring(0, 2) + "/" + digits.substring(2) else digits
                if (formatted != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, formatted)
                    formatting = false
                }
                // The text reaches length 5 only when four digits are present.
                if (formatted.length == 5) next.requestFocus()
                // This is called after every outer change, whether or not the date is complete.
                // The nested call from replace returns before reaching it.
                listener.onExpiryComplete()
            }
        })
    }
}
