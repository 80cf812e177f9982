/*
 * Plain JUnit tests of TaggedDispatcher jobs built around Sentry types. They cover a startup crash
 * marker, the cache serializer and flush and enqueue logging. They also cover jobs run against a
 * scope that set the screen, copy the scope, record sessions, clear transactions, attach replay
 * ids and renew the propagation context. A recording logger and a scope observer show what was
 * logged or notified. JUnit builds a new instance for each test, so lines, options, seen and scope
 * start fresh every time.
 */
package app.dispatch

import io.sentry.Contexts
import io.sentry.EnqueueableHint
import io.sentry.EnvelopeFileSender
import io.sentry.ILogger
import io.sentry.ISentryScope
import io.sentry.PropagationContext
import io.sentry.ScopeObserver
import io.sentry.SentryLevel
import io.sentry.SentryScope
import io.sentry.Session
import io.sentry.SpanContext
import io.sentry.android.core.LifecycleWatcher
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.cache.EnvelopeCacheStrategy
import io.sentry.hints.Flushable
import io.sentry.protocol.App
import io.sentry.transport.EnvelopeTransport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.file.Files
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class SentryJobsTest {
    private val lines = ArrayList<String>()
    private val logger = object : ILogger {
        // Formats message with args as String.format does, prefixed by the level, for example
        // "DEBUG Envelope enqueued".
        override fun log(level: SentryLevel, message: String, vararg args: Any?) {
            lines.add("$level " + String.format(message, *args))
        }

        // The throwable variant records the message only and ignores the throwable.
        override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
            lines.add("$level $message")
        }

        override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
            lines.add("$level " + String.format(message, *args))
        }

        // Every level is enabled, so no message is filtered out before it reaches lines.
        override fun isEnabled(level: SentryLevel?) = true
    }
    private val options = SentryAndroidOptions().apply { logger = this@SentryJobsTest.logger }

    @Test
    fun startupCrashMarkerIsReportedOnceAndDeleted() {
        val outbox = Files.createTempDirectory("outbox").toFile()
        options.outboxPath = outbox.path
        val marker = File(outbox, "startup_crash")
        marker.createNewFile()
        // The first evaluation finds the marker, answers true and is expected to delete it, so a
        // second evaluation answers false.
        assertEquals(true, TaggedDispatcher(options, 17).evaluate())
        assertFalse(marker.exists())
        assertEquals(false, TaggedDispatcher(options, 17).evaluate())
    }

    @Test
    fun nullOutboxPathIsLoggedAndNoMarker() {
        assertEquals(false, TaggedDispatcher(options, 17).evaluate())
        // With no outbox path set, a single DEBUG line is the only log output.
        assertTrue(lines.single().startsWith("DEBUG Outbox path is null"))
    }

    @Test
    fun otherTagsGiveTheCacheSerializer() {
        // Tag 3 answers with the options' own serializer instance.
        assertSame(options.serializer, TaggedDispatcher(EnvelopeCacheStrategy(options), 3).evaluate())
    }

    @Test
    fun flushWaitWarnsOnlyWhenItTimesOut() {
        val dispatcher = TaggedDispatcher(EnvelopeFileSender(logger), 14)
        // A Flushable returning false is the timed-out case and logs one WARNING; one returning
        // true adds no line.
        dispatcher.accept(Flushable { false })
        assertEquals(listOf("WARNING Timed out waiting for envelope submission."), lines)
        dispatcher.accept(Flushable { true })
        assertEquals(1, lines.size)
    }

    @Test
    fun enqueueAddsTheItemAndLogs() {
        val hint = EnqueueableHint("envelope")
        TaggedDispatcher(EnvelopeTransport(options), 0).accept(hint)
        assertEquals(listOf<Any?>("envelope"), hint.enqueued.toList())
        assertEquals(listOf("DEBUG Envelope enqueued"), lines)
    }

    /**
     * Records, in order, every contexts and trace object the scope passes to its observers.
     */
    private val seen = ArrayList<Any>()
    /**
     * The observer goes into options first, and the scope is then built from those options.
     */
    private val scope = SentryScope(options.apply {
        scopeObservers.add(object : ScopeObserver {
            override fun setContexts(contexts: Contexts) {
                seen.add(contexts)
            }

            override fun setTrace(spanContext: SpanContext, scope: ISentryScope) {
                seen.add(spanContext)
            }
        })
    })

    @Test
    fun screenNameIsSetOnScopeAndAppEntry() {
        // Tag 16 with a name sets the scope's screen and the app context's view names, and
        // observers see the contexts once. Tag 16 with null clears both.
        TaggedDispatcher("MainActivity", 16).run(scope)
        val app = scope.contexts.get(App::class.java, "app") as App
        assertEquals("MainActivity", scope.screen)
        assertEquals(listOf("MainActivity"), app.viewNames)
        assertEquals(listOf<Any>(scope.contexts), seen)
        TaggedDispatcher(null, 16).run(scope)
        assertNull(scope.screen)
        assertNull(app.viewNames)
    }

    @Test
    fun snapshotIsACopyOfTheScope() {
        scope.screen = "Home"
        val reference = AtomicReference<Any?>()
        // Tag 18 stores into the reference a separate scope that carries the same screen.
        TaggedDispatcher(reference, 18).run(scope)
        val copy = reference.get() as SentryScope
        assertNotSame(scope, copy)
        assertEquals("Home", copy.screen)
    }

    @Test
    fun firstSessionStartIsRecordedOnly() {
        val tracker = LifecycleWatcher()
        scope.session = session(1000)
        // Two runs use sessions started at 1000 ms and 2000 ms; only the first start time is
        // expected to stick, with the session marked fresh.
        TaggedDispatcher(tracker, 19).run(scope)
        scope.session = session(2000)
        TaggedDispatcher(tracker, 19).run(scope)
        assertEquals(1000L, tracker.lastUpdatedSession.get())
        assertTrue(tracker.isFreshSession.get())
    }

    @Test
    fun sessionFlagIsSetOnlyWithASession() {
        val flag = AtomicBoolean()
        // With no session on the scope the flag stays false, and it turns true once a session is
        // set.
        TaggedDispatcher(flag, 20).run(scope)
        assertFalse(flag.get())
        scope.session = session(3000)
        TaggedDispatcher(flag, 20).run(scope)
        assertTrue(flag.get())
    }

    @Test
    fun transactionIsClearedOnlyWhenItIsTheTrackers() {
        val tracker = SentryGestureListener().apply { activeTransaction = "tap" }
        scope.transaction = "other"
        // Tag 21 clears the scope's transaction only when it equals the tracker's active
        // transaction, which is "tap" here.
        TaggedDispatcher(tracker, 21).run(scope)
        assertEquals("other", scope.transaction)
        scope.transaction = "tap"
        TaggedDispatcher(tracker, 21).run(scope)
        assertNull(scope.transaction)
    }

    @Test
    fun replayIdAndScreenGoToTheScopeAndStrategy() {
        val buffer = BufferCaptureStrategy()
        TaggedDispatcher(buffer, 22).run(scope)
        assertSame(buffer.currentReplayId(), scope.replayId)

        val session = SessionCaptureStrategy()
        val screenAtStart = BaseCaptureStrategy.properties[2]
        TaggedDispatcher(session, 0).run(scope)
        assertSame(session.currentReplayId(), scope.replayId)
        // With no screen on the scope, the key is present with a null value, which differs from
        // never being set.
        assertNull(session.propertyStore[screenAtStart])
        assertTrue(session.propertyStore.containsKey(screenAtStart))
        scope.screen = "com.example.MainActivity"
        TaggedDispatcher(session, 0).run(scope)
        // A dotted screen name is stored as its last segment: com.example.MainActivity gives
        // MainActivity.
        assertEquals("MainActivity", session.propertyStore[screenAtStart])
    }

    @Test
    fun propagationContextIsRenewedAndObserversTold() {
        // Accepting a new PropagationContext is expected to store one on the scope. Observers
        // should get one SpanContext that shares its trace and span ids, with operation "default"
        // and origin "auto".
        TaggedDispatcher(scope, 0).accept(PropagationContext())
        val holder = scope.propagationContext!!
        val spanContext = seen.single() as SpanContext
        assertSame(holder.traceId, spanContext.traceId)
        assertSame(holder.spanId, spanContext.spanId)
        assertEquals("default", spanContext.operation)
        assertEquals("auto", spanContext.origin)
    }

    /**
     * Builds a Session whose start and timestamp are both the given millis; the other arguments
     * stay the same in every test.
     */
    private fun session(started: Long) = Session(Session.State.Ok, Date(started), Date(started), 0, "user", "id",
        true, 1, 0.0, null, null, "production", "1.0", null)
}
