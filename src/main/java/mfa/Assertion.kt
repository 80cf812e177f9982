/*
 * Marker interface for second factors, with phone and TOTP forms that each hold what they need.
 */
package mfa

import com.google.firebase.auth.PhoneAuthCredential

/**
 * A second factor offered to finish a multi-factor sign-in.
 */
interface Assertion

class PhoneAssertion(@JvmField val credential: PhoneAuthCredential) : Assertion

class TotpAssertion(@JvmField val enrollmentId: String, @JvmField val oneTimePassword: String) : Assertion
