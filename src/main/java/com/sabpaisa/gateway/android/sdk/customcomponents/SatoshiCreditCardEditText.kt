/*
 * A text watcher added at construction does the formatting and reporting. It reads nextField and
 * errorListener, which the two setters fill in later; until they are set, both are null and
 * skipped. The formatting flag is state shared across watcher calls, so the watcher's own rewrite
 * is not handled as a new user edit.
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
import app.payment.listeners.CardErrorListener
import app.payment.listeners.TypefaceHelper

/**
 * The card number field: up to 16 digits shown in groups of four ("4111 1111 1111 1111", 19
 * characters). Each change is reported with the digits; a complete number clears the error and
 * moves the focus to the next field.
 */
class SatoshiCreditCardEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    private var nextField: EditText? = null
    private var errorListener: CardErrorListener? = null
    /**
     * This is true only while afterTextChanged rewrites the text. The replace call fires the
     * watcher again, and this flag makes that nested call return at once.
     */
    private var formatting = false

    init {
        typeface = TypefaceHelper.regularTypeface(context)
        inputType = InputType.TYPE_CLASS_NUMBER
        // Spaces are accepted so that an already grouped number can be typed or pasted. The
        // watcher strips them and regroups the digits anyway.
        keyListener = android.text.method.DigitsKeyListener.getInstance("0123456789 ")
        // This replaces any filters from XML. 19 is 16 digits plus the three separating spaces.
        filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                // Typing "41111" gives digits "41111" and grouped "4111 1", so the field is
                // rewritten to add the space.
                val digits = s.filter { it.isDigit() }.take(DIGITS).toString()
                val grouped = digits.chunked(4).joinToString(" ")
                if (grouped != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, grouped)
                    formatting = false
                }
                // This is reported on every change, including an empty string after the field is
                // cleared.
                errorListener?.onCardNumberChanged(digits)
                // This fires whenever a change leaves 16 digits, not just on the sixteenth
                // keystroke. Deleting and retyping a digit of a full number moves the focus again.
                if (digits.length == DIGITS) {
                    errorListener?.onErrorCleared()
                    nextField?.requestFocus()
                }
            }
        })
    }

    fun setRequestFocusItem(field: EditText) {
        nextField = field
    }

    fun setOnCardErrorListener(listener: CardErrorListener) {
        errorListener = listener
    }

    private companion object {
        const val DIGITS = 16
        const val MAX_LENGTH = 19
    }
}
