package app.dispatch

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.google.firebase.storage.StorageComponent
import com.google.firebase.storage.StorageRegistrar
import components.ComponentContainer
import components.QualifiedKey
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
import platform.AppInstance
import signals.SignalSource
import tokens.TokenComponent
import tokens.TokenListener
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ComponentAndSmallJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val app = AppInstance.initialize("components-app", "1:2:android:3")

    @Test
    fun tokenComponentIsBuiltFromTheContainer() {
        val key = QualifiedKey(Runnable::class.java, Executor::class.java)
        val executor = Executor { it.run() }
        val listeners = listOf(object : TokenListener {}, object : TokenListener {})
        val signals = object : SignalSource {}
        val container = ComponentContainer().add(Context::class.java, context).add(AppInstance::class.java, app)
            .add(TokenListener::class.java, listeners[0]).add(TokenListener::class.java, listeners[1])
            .add(SignalSource::class.java, signals).add(key, executor)
        val component = TaggedDispatcher(key, 0).createComponent(container) as TokenComponent
        assertSame(context, component.context)
        assertEquals(app.persistenceKey(), component.persistenceKey)
        assertFalse(app.persistenceKey() == AppInstance.initialize("other-app", "1:2:android:3").persistenceKey())
        assertEquals(listeners.toSet(), component.listeners)
        assertSame(signals, component.signals.get())
        assertSame(executor, component.executor)
    }

    @Test
    fun storageComponentIsBuiltForTheContainersApp() {
        val container = ComponentContainer().add(AppInstance::class.java, app)
        assertSame(app, (TaggedDispatcher(StorageRegistrar(), 1).createComponent(container) as StorageComponent).app)
    }

    @Test
    fun viewMatchesAnyOfTheClasses() {
        val view = TextView(context)
        assertTrue(TaggedDispatcher(arrayOf(Button::class.java, TextView::class.java), 0).matchesViewClass(view))
        assertFalse(TaggedDispatcher(arrayOf<Class<*>?>(Button::class.java), 0).matchesViewClass(view))
        assertFalse(TaggedDispatcher(arrayOf<Class<*>?>(), 0).matchesViewClass(view))
        try {
            TaggedDispatcher(arrayOf<Class<*>?>(null), 0).matchesViewClass(view)
            throw AssertionError("a null entry should throw")
        } catch (e: NullPointerException) {
        }
    }

    @Test
    fun keyEventReplyTellsTheResponderOnce() {
        for ((reply, expected) in listOf(JSONObject("{\"handled\": true}") to true,
                JSONObject("{\"handled\": false}") to false, null to false, JSONObject("{}") to false)) {
            val told = ArrayList<Boolean>()
            TaggedDispatcher(TaggedDispatcher(keys.KeyEventResponder { told.add(it) }, 0), 0).handleKeyEventReply(reply)
            assertEquals(listOf(expected), told)
        }
        assertTrue(ShadowLog.getLogsForTag("KeyEventChannel").single().msg.startsWith("Unable to unpack JSON message: "))
    }

    @Test
    fun providerGivesTargetOrPayload() {
        val source = object : DispatchSource {}
        val sink = object : DispatchSink {}
        assertSame(source, TaggedDispatcher(source, 0).get())
        assertSame(sink, TaggedDispatcher(sink, 1).get())
        assertEquals("payload", TaggedDispatcher(DispatchHolder("payload"), 2).get())
    }
}
