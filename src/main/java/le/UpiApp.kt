package le

/** The UPI apps a payment can be sent to; [ALL] lets the payer choose. */
enum class UpiApp(val packageName: String?) {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm"),
    BHIM_UPI("in.org.npci.upiapp"),
    ALL(null)
}
