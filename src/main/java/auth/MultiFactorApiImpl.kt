/*
 * Two process-wide maps on a singleton object; whatever is put in stays shared by every caller
 * until removed.
 */
package auth

import com.google.firebase.auth.MultiFactorResolver
import mfa.Assertion

/**
 * The pending multi-factor resolvers and the assertions, each kept under the id the channel names
 * it by.
 */
object MultiFactorApiImpl {
    @JvmField val resolvers = HashMap<String?, MultiFactorResolver>()
    @JvmField val assertions = HashMap<String?, Assertion>()
}
