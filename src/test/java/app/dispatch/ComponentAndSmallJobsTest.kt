/*
 * Robolectric tests for TaggedDispatcher's small jobs. They cover building the token and storage
 * components from a container, matching view classes, relaying key event replies and handing out a
 * provider's value. Each test builds a dispatcher from a target and a tag, then checks what it
 * gives or whom it tells.
 */
package app.dispatch

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.components.Qualified
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.platforminfo.UserAgentPublisher
import com.google.firebase.storage.StorageComponent
import com.google.firebase.storage.StorageRegistrar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import tokens.TokenComponent
import java.util.concurrent.Executor

/**
 * Qualifier annotation; paired with Executor, it forms the key under which the test registers its
 * executor.
 */
annotation class Background

@RunWith(RobolectricTestRunner::class)
class ComponentAndSmallJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The app name is fixed, so firebaseApp reuses the app across tests in this process instead of
     * initializing it twice.
     */
    private val app = firebaseApp("components-app", "1:2:android:3")

    @Test
    fun tokenComponentIsBuiltFromTheContainer() {
        val key = Qualified.qualified(Background::class.java, Executor::class.java)
        // Runs work inline on the calling thread, so the container needs no background thread.
        val executor = Executor { it.run() }
        val consumers = listOf(object : HeartBeatConsumer {}, object : HeartBeatConsumer {})
        val userAgent = UserAgentPublisher { "agent" }
        // Registers every dependency the token component reads. The two HeartBeatConsumers go in
        // through intoSet, so both should come back as one set.
        val container = ComponentRuntime.builder(executor).addComponent(Component.of(context, Context::class.java))
            .addComponent(Component.of(app, FirebaseApp::class.java))
            .addComponent(Component.intoSet(consumers[0], HeartBeatConsumer::class.java))
            .addComponent(Component.intoSet(consumers[1], HeartBeatConsumer::class.java))
            .addComponent(Component.of(userAgent, UserAgentPublisher::class.java)).addComponent(Component.of(executor, key))
            .build()
        val component = TaggedDispatcher(key, 0).create(container) as TokenComponent
        assertSame(context, component.context)
        // The persistence key comes from the app in the container, not from anything passed in
        // directly.
        assertEquals(app.persistenceKey, component.persistenceKey)
        assertEquals(consumers.toSet(), component.consumers)
        assertSame(userAgent, component.userAgentProvider.get())
        assertSame(executor, component.executor)
    }

    @Test
    fun storageComponentIsBuiltForTheContainersApp() {
        val container = ComponentRuntime.builder(Runnable::run).addComponent(Component.of(app, FirebaseApp::class.java))
            .build()
        // Tag 1 with a StorageRegistrar is expected to build a StorageComponent for the
        // container's app.
        assertSame(app, (TaggedDispatcher(StorageRegistrar(), 1).create(container) as StorageComponent).app)
    }

    @Test
    fun viewMatchesAnyOfTheClasses() {
        val view = TextView(context)
        assertTrue(TaggedDispatcher(arrayOf(Button::class.java, TextView::class.java), 0).matchesViewClass(view))
        assertFalse(TaggedDispatcher(arrayOf<Class<*>?>(Button::class.java), 0).matchesViewClass(view))
        // An empty class list matches nothing, and a null entry is expected to throw rather than
        // be skipped.
        assertFalse(TaggedDispatcher(arrayOf<Class<*>?>(), 0).matchesViewClass(view))
        try {
            TaggedDispatcher(arrayOf<Class<*>?>(null), 0).matchesViewClass(view)
            throw AssertionError("a null entry should throw")
        } catch (e: NullPointerException) {
        }
    }

    @Test
    fun keyEventReplyTellsTheResponderOnce() {
        // A null reply and a reply that lacks the handled key both count as not handled.
        for ((reply, expected) in listOf(JSONObject("{\"handled\": true}") to true,
                JSONObject("{\"handled\": false}") to false, null to false, JSONObject("{}") to false)) {
            val told = ArrayList<Boolean>()
            TaggedDispatcher(TaggedDispatcher(keys.KeyEventResponder { told.add(it) }, 0), 0).handleKeyEventReply(reply)
            assertEquals(listOf(expected), told)
        }
        // ShadowLog gathers log lines across the whole loop, so exactly one of the four replies is
        // expected to log.
        assertTrue(ShadowLog.getLogsForTag("KeyEventChannel").single().msg.startsWith("Unable to unpack JSON message: "))
    }

    @Test
    fun providerGivesTargetOrPayload() {
        val source = object : DispatchSource {}
        val sink = object : DispatchSink {}
        assertSame(source, TaggedDispatcher(source, 0).get())
        assertSame(sink, TaggedDispatcher(sink, 1).get())
        // Tag 2 gives the holder's payload, not the holder itself, while tags 0 and 1 give the
        // target as it is.
        assertEquals("payload", TaggedDispatcher(DispatchHolder("payload"), 2).get())
    }
}
