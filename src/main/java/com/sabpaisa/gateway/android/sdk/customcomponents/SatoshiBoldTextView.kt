/*
 * Gives a text view the bold typeface supplied by TypefaceHelper.
 */
package com.sabpaisa.gateway.android.sdk.customcomponents

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.payment.listeners.TypefaceHelper

/** A text view in the SDK's bold font. */
class SatoshiBoldTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        // This runs after the base constructor has applied the XML attributes, so it replaces any
        // typeface or font set in layout XML.
        typeface = TypefaceHelper.boldTypeface(context)
    }
}
