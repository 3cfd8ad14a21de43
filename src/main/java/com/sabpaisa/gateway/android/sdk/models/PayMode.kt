/*
 * The pay mode of a mapping; every field is nullable, so flags are tested with == true.
 */
package com.sabpaisa.gateway.android.sdk.models

class PayMode(
    val paymodeId: Int?,
    val paymodeName: String?,
    val paymodeDisplayName: String?,
    val performanceFlag: Boolean?,
    val active: Boolean?
)
