/*
 * Turns a UPI app's response string into a TransactionDetails. Keys are matched without regard to
 * case, and the status word chooses the Status.
 */
package le

/** A UPI app's answer, read from its response string (txnId=…&responseCode=…&Status=…&ApprovalRefNo=…). */
class TransactionDetails(
    val transactionId: String?,
    val responseCode: String?,
    val approvalRefNo: String?,
    val status: Status,
    val transactionRefId: String?
) {
    enum class Status { SUCCESS, FAILURE, SUBMITTED }

    companion object {
        fun parse(response: String): TransactionDetails {
            // Each piece between "&" splits only at its first "=", so a value that contains "="
            // stays whole. A piece with no "=" is dropped, and a repeated key keeps its last
            // value.
            val values = response.split("&").mapNotNull {
                val pair = it.split("=", limit = 2)
                if (pair.size == 2) pair[0].lowercase() to pair[1] else null
            }.toMap()
            // A missing status, or any word other than SUCCESS or SUBMITTED in any case, gives
            // FAILURE.
            val status = when (values["status"]?.uppercase()) {
                "SUCCESS" -> Status.SUCCESS
                "SUBMITTED" -> Status.SUBMITTED
                else -> Status.FAILURE
            }
            return TransactionDetails(values["txnid"], values["responsecode"], values["approvalrefno"], status, values["txnref"])
        }
    }
}
