/*
 * Hands out the two bundled fonts, each created from assets on first request and then served from
 * a cache keyed by asset path; with a null context nothing is loaded and null is returned.
 */
package app.payment.listeners

import android.content.Context
import android.graphics.Typeface

/** The SDK's fonts, from its assets. */
object TypefaceHelper {
    private val fonts = HashMap<String, Typeface>()

    fun boldTypeface(context: Context?): Typeface? = load(context, "fonts/Satoshi-Bold.ttf")

    fun regularTypeface(context: Context?): Typeface? = load(context, "fonts/Satoshi-Regular.ttf")

    private fun load(context: Context?, path: String): Typeface? {
        context ?: return null
        return fonts.getOrPut(path) { Typeface.createFromAsset(context.assets, path) }
    }
}
