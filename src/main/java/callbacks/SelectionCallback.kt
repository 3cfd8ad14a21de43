package callbacks

/** The result of a dialog: its main button, its close action, or the back key. */
interface SelectionCallback {
    fun onConfirm() {}
    fun onClose() {}
    fun onBackPressed() {}
}
