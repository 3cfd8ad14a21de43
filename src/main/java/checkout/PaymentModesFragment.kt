package checkout

/** The pay-mode list: the checkout handlers of this package act on its sections. */
typealias PaymentModesFragment = de.UpiPaymentFragment
