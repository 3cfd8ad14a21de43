package me

import android.os.SystemClock
import android.view.View

/** A click listener that ignores a click coming less than a second after the one it handled. */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < 1000L) return
        lastClick = now
        onSafeClick(v)
    }
}
