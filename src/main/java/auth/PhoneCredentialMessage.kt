package auth

/**
 * A phone credential as sent over the channel.
 */
class PhoneCredentialMessage(@JvmField val verificationId: String, @JvmField val smsCode: String)
