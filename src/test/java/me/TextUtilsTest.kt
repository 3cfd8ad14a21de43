/*
 * Checks the text helpers under Robolectric: initials and shortened names, e-mail and phone
 * validation, and a click guard that drops a repeat click within a short window.
 */
package me

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TextUtilsTest {
    @Test
    fun namesAndInitials() {
        // Leading, trailing and repeated spaces are skipped; only the first two words give an
        // initial.
        assertEquals("AR", "  asha   rao kumar ".joinUpperLimited(2))
        assertEquals("Asha Rao", "asha rao".abbreviateName())
        // The long first name is cut to its initial; in the next case the long surname stays
        // whole.
        assertEquals("V. Rao", "venkatachalam rao".abbreviateName())
        assertEquals("Ravi Kumaraswamy", "ravi kumaraswamy".abbreviateName())
    }

    @Test
    fun emailAndPhoneChecks() {
        assertTrue(isValidEmail("asha@example.com"))
        assertFalse(isValidEmail("asha@"))
        assertFalse(isValidEmail(null))
        assertTrue(isValidPhone("9876543210"))
        assertFalse(isValidPhone("98765"))
        // A +91 prefix before ten digits passes; the quoted prefix below does not.
        assertTrue(isValidPhone("+919123456780"))
        assertFalse(isValidPhone("'91'9123456780"))
    }

    @Test
    fun safeClickIgnoresASecondClickTooSoon() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setOnSafeClick { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // Moves the main looper's clock on by 1.1 s, after which the guard lets the next click
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        assertEquals(2, clicks)
    }
}
