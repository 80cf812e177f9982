/*
 * Checks under Robolectric the TaggedDispatcher tags that serve WebView host calls through
 * onMessage, which takes an argument list and a reply callback. call() collects the replies and
 * requires exactly one, a list. A success reply holds the return value in its first slot. An error
 * reply starts with the exception's class name, then its message text. Tags 6, 7, 8 and 10 act on
 * platform objects, while 9 and 11 register API objects in an InstanceManager under a given id.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import webview.ApiBoundInstance
import webview.ClientApi
import webview.InstanceManager
import webview.LabeledInstance
import webview.ProxyRegistrar
import webview.ViewApi
import webview.ViewApiImpl

@RunWith(RobolectricTestRunner::class)
class WebViewJobsTest {
    private fun call(target: Any?, tag: Int, vararg args: Any?): List<*> {
        val replies = ArrayList<Any?>()
        TaggedDispatcher(target, tag).onMessage(listOf(*args), { replies.add(it) })
        // single() throws unless exactly one reply arrived, so every call also checks that the
        // handler replies once.
        return replies.single() as List<*>
    }

    /**
     * getEncoded returns the given bytes, or throws CertificateEncodingException when they are
     * null, which drives both outcomes of tag 7.
     */
    private fun certificate(encoded: ByteArray?) = object : Certificate("X.509") {
        override fun getEncoded() = encoded ?: throw CertificateEncodingException("bad")
        override fun verify(key: PublicKey?) {}
        override fun verify(key: PublicKey?, sigProvider: String?) {}
        override fun toString() = "test"
        override fun getPublicKey(): PublicKey? = null
    }

    @Test
    fun hostCallsRunAndReplyOnce() {
        val handled = ArrayList<Any?>()
        // The message has what = 5 and a target handler on the main looper; tag 6 sends it, and
        // the handler records 5 only when the looper runs.
        val message = Message.obtain(Handler(Looper.getMainLooper()) { handled.add(it.what); true }, 5)
        assertEquals(listOf(null), call(null, 6, message))
        // Robolectric's main looper does not run posted messages by itself; idle() runs them so
        // that handled gets 5.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(5), handled)

        val bytes = byteArrayOf(1, 2)
        // assertSame shows tag 7 replies with the very array getEncoded returned, not a copy.
        assertSame(bytes, call(null, 7, certificate(bytes))[0])

        // Tag 8 calls onCustomViewHidden and tag 10 calls invoke with the next three arguments;
        // the final check shows the callbacks ran in call order.
        assertEquals(listOf(null), call(null, 8, WebChromeClient.CustomViewCallback { handled.add("hidden") }))
        val geolocation = GeolocationPermissions.Callback { origin, allow, retain -> handled.add("$origin $allow $retain") }
        assertEquals(listOf(null), call(null, 10, geolocation, "https://a.test", true, false))
        assertEquals(listOf<Any?>(5, "hidden", "https://a.test true false"), handled)
    }

    @Test
    fun certificateEncodingFailureIsAnErrorReply() {
        val reply = call(null, 7, certificate(null))
        // The exception from getEncoded comes back as a RuntimeException, whose message text is
        // the certificate exception's class and message.
        assertEquals("RuntimeException", reply[0])
        assertEquals("java.security.cert.CertificateEncodingException: bad", reply[1])
    }

    @Test
    fun instancesAreAddedUnderTheirIds() {
        val manager = InstanceManager()
        val viewApi = ViewApiImpl(ProxyRegistrar(manager))
        // Tag 9 with id 1 registers an ApiBoundInstance whose impl is this same ViewApiImpl, and
        // replies null.
        assertEquals(listOf(null), call(viewApi, 9, 1L))
        assertSame(viewApi, (manager.getInstance(1L) as ApiBoundInstance).impl)

        val clientApi = ClientApi(ProxyRegistrar(manager))
        // Tag 11 with id 2 registers a LabeledInstance holding the label and this same ClientApi.
        assertEquals(listOf(null), call(clientApi, 11, 2L, "client"))
        val labeled = manager.getInstance(2L) as LabeledInstance
        assertEquals("client", labeled.label)
        assertSame(clientApi, labeled.api)
    }

    @Test
    fun viewApiOfAnotherKindIsAnErrorReply() {
        // A ViewApi that is not a ViewApiImpl makes tag 9 give a three-entry error reply rather
        // than throw.
        assertEquals(3, call(object : ViewApi {}, 9, 1L).size)
    }
}
