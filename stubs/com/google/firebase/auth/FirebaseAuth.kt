// Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: one instance per app,
// whose API signs a pending multi-factor session in at once, with no server.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import mfa.PhoneAssertion
import mfa.SignInCallback
import mfa.TotpAssertion

/** The app, its sign-in API, and the tenant id the TOTP path passes on. */
class FirebaseAuth private constructor(@JvmField val app: FirebaseApp) {
    @JvmField val api = AuthApi()
    @JvmField var tenantId: String? = null
    @JvmField var currentUser: Any? = null

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        fun getInstance(app: FirebaseApp): FirebaseAuth =
            synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth(app) } }
    }
}

/** Finishes multi-factor sign-ins: the task gives a result naming the session and the credential. */
class AuthApi {
    fun zza(app: FirebaseApp, session: String, assertion: PhoneAssertion, pendingToken: String?,
            callback: SignInCallback): Task<Any?> =
        signIn(app, session, assertion.credential, pendingToken, null, callback)

    fun zza(app: FirebaseApp, session: String, assertion: TotpAssertion, pendingToken: String?, tenantId: String?,
            callback: SignInCallback): Task<Any?> =
        signIn(app, session, assertion, pendingToken, tenantId, callback)

    private fun signIn(app: FirebaseApp, session: String, credential: Any, pendingToken: String?, tenantId: String?,
                       callback: SignInCallback): Task<Any?> {
        // The task is already complete with a map of the arguments, and the callback runs before
        // it returns; Firebase Auth instead checks the assertion with its backend and completes
        // the task later.
        val result = mapOf("app" to app.name, "session" to session, "credential" to credential,
            "pendingToken" to pendingToken, "tenantId" to tenantId)
        callback.onSignedIn("user of $session")
        return Tasks.forResult(result)
    }
}

/** A pending multi-factor sign-in. */
abstract class MultiFactorResolver

/** A phone credential: the verification id and the code sent by SMS. */
class PhoneAuthCredential private constructor(@JvmField val verificationId: String, @JvmField val smsCode: String) {
    companion object {
        fun create(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}
