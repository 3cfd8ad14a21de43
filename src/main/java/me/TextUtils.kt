/*
 * Small helpers for display names, contact-field checks and click handling, used as String and
 * View extensions or top-level functions.
 */
package me

import android.util.Patterns
import android.view.View
import java.util.regex.Pattern

/**
 * Uppercases the first letter of each non-empty word and joins up to limit of them with no
 * separator and no "..." marker, so "ab cd ef" with limit 2 gives "AC".
 */
fun String.joinUpperLimited(limit: Int): String {
    val buffer = StringBuffer()
    trim().split(" ")
        .filter { it.isNotEmpty() }
        .joinTo(buffer, "", limit = limit, truncated = "") { f -> f.first().toString().uppercase() }
    return buffer.toString()
}

/**
 * Example: "maharashtra state road" gives "M." for the long first word, then " State", then "
 * Road", making "M. State Road". A last word is never shortened.
 */
fun String.abbreviateName(): String {
    val parts = trim().split(" ")
    var abbrName = ""
    for ((index, part) in parts.withIndex()) {
        when {
            // long words other than the last one are shortened to their initial
            part.length > 8 && index != parts.size - 1 -> {
                abbrName += part.first().uppercaseChar() + "."
            }
            index == 0 -> {
                abbrName = capitalize(part)
            }
            else -> {
                abbrName += " ${capitalize(part)}"
            }
        }
    }
    return abbrName
}

fun capitalize(str: String) = str.replaceFirstChar { it.uppercaseChar() }

fun isValidEmail(target: CharSequence?): Boolean {
    return if (target.isNullOrEmpty()) {
        false
    } else {
        Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
}

/**
 * The whole input must match: exactly ten digits, optionally after "+91", with no spaces or other
 * signs.
 */
fun isValidPhone(target: CharSequence?): Boolean = Pattern.matches("(\\+91)?[0-9]{10}", target)

fun View.setOnSafeClick(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { v -> onSafeClick(v) })
}
