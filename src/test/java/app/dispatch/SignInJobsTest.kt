/*
 * Robolectric tests for the tag 2 multi-factor sign-in handler. A registered resolver is finished
 * with a phone credential or with a stored TOTP assertion, and an unknown resolver id is also
 * tried. Replies are unpacked as a one-element list that holds the result map.
 */
package app.dispatch

import android.os.Looper
import auth.MultiFactorApiImpl
import auth.PhoneCredentialMessage
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.internal.SessionInfo
import com.google.firebase.auth.internal.zzaj
import mfa.TotpAssertion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private val app = firebaseApp("signin-app", "1:1:android:1")
    private val replies = ArrayList<Any?>()

    private fun signIn(vararg args: Any?): Map<*, *> {
        // MultiFactorApiImpl's maps are process-wide, so the resolver is registered again under r1
        // before each call.
        MultiFactorApiImpl.resolvers["r1"] = zzaj(app.name, "session-1", SessionInfo("pending"))
        // The message list holds the resolver id, the phone credential and the assertion id, in
        // that order.
        TaggedDispatcher(null, 2).onMessage(arrayListOf(*args), { replies.add(it) })
        // The sign-in completes through task listeners on the main looper, so the looper is idled
        // before the reply is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, replies.size)
        return (replies[0] as List<*>).single() as Map<*, *>
    }

    @Test
    fun phoneCredentialSignsTheSessionIn() {
        val result = signIn("r1", PhoneCredentialMessage("verification", "123456"), null)
        val credential = result["credential"] as PhoneAuthCredential
        assertEquals("session-1", result["session"])
        assertEquals(listOf("verification", "123456"), listOf(credential.verificationId, credential.smsCode))
        // Finishing the sign-in is expected to record on FirebaseAuth a user that names the
        // session.
        assertEquals("user of session-1", FirebaseAuth.getInstance(app).currentUser)
    }

    @Test
    fun totpAssertionSignsInWithTheTenant() {
        val totp = TotpAssertion("enrollment", "654321")
        MultiFactorApiImpl.assertions["a1"] = totp
        FirebaseAuth.getInstance(app).tenantId = "tenant-1"
        val result = signIn("r1", null, "a1")
        assertEquals(totp, result["credential"])
        assertEquals("tenant-1", result["tenantId"])
    }

    @Test
    fun unknownResolverIsOneErrorReply() {
        // No looper idle is needed here: an unknown resolver is answered at once, with its message
        // at index 1 of the error list.
        TaggedDispatcher(null, 2).onMessage(arrayListOf("missing", null, null), { replies.add(it) })
        assertEquals(1, replies.size)
        assertEquals("Resolver not found", (replies[0] as List<*>)[1])
    }
}
