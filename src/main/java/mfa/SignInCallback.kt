/*
 * Stores the signed-in user on the FirebaseAuth instance it was built with.
 */
package mfa

import com.google.firebase.auth.FirebaseAuth

/**
 * Records the user of a finished sign-in on auth.
 */
class SignInCallback(@JvmField val auth: FirebaseAuth) {
    fun onSignedIn(user: Any?) {
        auth.currentUser = user
    }
}
