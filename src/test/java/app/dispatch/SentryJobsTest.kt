package app.dispatch

import common.TaggedHolder
import io.sentry.Contexts
import io.sentry.Logger
import io.sentry.ScopeObserver
import io.sentry.Session
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.j0_2
import io.sentry.android.replay.capture.g_2
import io.sentry.android.replay.capture.j_2
import io.sentry.android.replay.capture.r_2
import io.sentry.l2_2
import io.sentry.n_2
import io.sentry.o0_2
import io.sentry.p3_2
import io.sentry.protocol.a_2
import io.sentry.protocol.t_2
import io.sentry.s4_2
import io.sentry.s_2
import io.sentry.u4_2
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
    private val logger = object : Logger {
        override fun i(level: p3_2, message: String, vararg args: Any?) {
            lines.add("$level " + String.format(message, *args))
        }

        override fun f(level: p3_2, message: String, throwable: Throwable?) {
            lines.add("$level $message")
        }
    }
    private val options = SentryAndroidOptions().apply { logger = this@SentryJobsTest.logger }

    @Test
    fun startupCrashMarkerIsReportedOnceAndDeleted() {
        val outbox = Files.createTempDirectory("outbox").toFile()
        options.outboxPath = outbox.path
        val marker = File(outbox, "startup_crash")
        marker.createNewFile()
        assertEquals(true, TaggedDispatcher(options, 17).a())
        assertFalse(marker.exists())
        assertEquals(false, TaggedDispatcher(options, 17).a())
    }

    @Test
    fun nullOutboxPathIsLoggedAndNoMarker() {
        assertEquals(false, TaggedDispatcher(options, 17).a())
        assertTrue(lines.single().startsWith("DEBUG Outbox path is null"))
    }

    @Test
    fun otherTagsGiveTheCacheSerializer() {
        options.serializer = "json"
        assertEquals("json", TaggedDispatcher(io.sentry.cache.c_2(options), 3).a())
    }

    @Test
    fun flushWaitWarnsOnlyWhenItTimesOut() {
        val dispatcher = TaggedDispatcher(s_2(logger), 14)
        dispatcher.accept(io.sentry.hints.f_2(10))
        assertEquals(listOf("WARNING Timed out waiting for envelope submission."), lines)
        dispatcher.accept(io.sentry.hints.f_2(10).apply { markFlushed() })
        assertEquals(1, lines.size)
    }

    @Test
    fun enqueueAddsTheItemAndLogs() {
        val item = n_2("envelope")
        TaggedDispatcher(io.sentry.transport.d_2(options), 0).accept(item)
        assertEquals(listOf<Any?>("envelope"), item.J.toList())
        assertEquals(listOf("DEBUG Envelope enqueued"), lines)
    }

    private val seen = ArrayList<Any>()
    private val scope = l2_2(options.apply {
        scopeObservers.add(object : ScopeObserver {
            override fun k(contexts: Contexts) {
                seen.add(contexts)
            }

            override fun b(spanContext: s4_2, scope: o0_2) {
                seen.add(spanContext)
            }
        })
    })

    @Test
    fun screenNameIsSetOnScopeAndAppEntry() {
        TaggedDispatcher("MainActivity", 16).e(scope)
        val app = scope.q.d(a_2::class.java, "app") as a_2
        assertEquals("MainActivity", scope.e)
        assertEquals(listOf("MainActivity"), app.L)
        assertEquals(listOf<Any>(scope.q), seen)
        TaggedDispatcher(null, 16).e(scope)
        assertNull(scope.e)
        assertNull(app.L)
    }

    @Test
    fun snapshotIsACopyOfTheScope() {
        scope.e = "Home"
        val reference = AtomicReference<Any?>()
        TaggedDispatcher(reference, 18).e(scope)
        val copy = reference.get() as l2_2
        assertNotSame(scope, copy)
        assertEquals("Home", copy.e)
    }

    @Test
    fun firstSessionStartIsRecordedOnly() {
        val tracker = j0_2()
        scope.m = Session(Date(1000))
        TaggedDispatcher(tracker, 19).e(scope)
        scope.m = Session(Date(2000))
        TaggedDispatcher(tracker, 19).e(scope)
        assertEquals(1000L, tracker.a.get())
        assertTrue(tracker.b.get())
    }

    @Test
    fun sessionFlagIsSetOnlyWithAStartDate() {
        val flag = AtomicBoolean()
        scope.m = Session(null)
        TaggedDispatcher(flag, 20).e(scope)
        assertFalse(flag.get())
        scope.m = Session(Date())
        TaggedDispatcher(flag, 20).e(scope)
        assertTrue(flag.get())
    }

    @Test
    fun transactionIsClearedOnlyWhenItIsTheTrackers() {
        val tracker = io.sentry.android.core.internal.gestures.f_2().apply { e = "tap" }
        scope.b = "other"
        TaggedDispatcher(tracker, 21).e(scope)
        assertEquals("other", scope.b)
        scope.b = "tap"
        TaggedDispatcher(tracker, 21).e(scope)
        assertNull(scope.b)
    }

    @Test
    fun replayIdAndScreenGoToTheScopeAndStrategy() {
        val session = j_2()
        TaggedDispatcher(session, 22).e(scope)
        assertSame(session.i(), scope.replayId)

        val buffer = r_2()
        TaggedDispatcher(buffer, 0).e(scope)
        assertSame(buffer.i(), scope.replayId)
        assertNull(buffer.m[g_2.r[2]])
        assertTrue(buffer.m.containsKey(g_2.r[2]))
        scope.e = "com.example.MainActivity"
        TaggedDispatcher(buffer, 0).e(scope)
        assertEquals("MainActivity", buffer.m[g_2.r[2]])
    }

    @Test
    fun propagationContextIsRenewedAndObserversTold() {
        TaggedDispatcher(scope, 0).g(TaggedHolder(16))
        val holder = scope.s!!
        val spanContext = seen.single() as s4_2
        assertSame(holder.first as t_2, spanContext.traceId)
        assertSame(holder.second as u4_2, spanContext.spanId)
        assertEquals("default", spanContext.operation)
        assertEquals("auto", spanContext.L)
    }
}
