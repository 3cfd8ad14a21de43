/*
 * Stand-in for PhonePe's intent SDK (not served by any registry): its exception for an SDK that
 * was not initialised.
 */
package com.phonepe.intent.sdk.api;

public class PhonePeInitException extends Exception {
    public PhonePeInitException(String message) {
        super(message);
    }
}
