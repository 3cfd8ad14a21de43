package com.sabpaisa.gateway.android.sdk.models

/** The bank or wallet behind an [ActiveMapping]. */
class Endpoint(val bankId: Int? = null, val bankName: String? = null, val bankLogoUrl: String? = null)
