package app.payment.helper

import java.util.Calendar

/** Checks a card expiry given as month and two-digit year. */
object ExpiryValidator {
    /** A month 1–12, and not before the current month. */
    fun isValidExpiry(month: Int, year: Int): Boolean {
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        val fullYear = 2000 + year
        val currentYear = now.get(Calendar.YEAR)
        return fullYear > currentYear || (fullYear == currentYear && month >= now.get(Calendar.MONTH) + 1)
    }
}
