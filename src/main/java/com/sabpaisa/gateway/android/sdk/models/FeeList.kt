package com.sabpaisa.gateway.android.sdk.models

/** One fee slab of a mapping: the charges that apply when the amount lies between floor and ceiling. */
class FeeList(
    val slabFloor: Double,
    val slabCeiling: Double,
    val convchargesType: String? = null,
    val convcharges: Double = 0.0,
    val isTaxApplicableConvcharges: Boolean = false,
    val gstType: String? = null,
    val gst: Double = 0.0,
    val endPointchargesTypes: String? = null,
    val endPointcharge: Double = 0.0,
    val isTaxApplicableEndpointcharges: Boolean = false
)
