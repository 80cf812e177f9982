package app.dispatch

import android.content.Context
import android.database.Cursor
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

import auth.MultiFactorApiImpl
import auth.PhoneCredentialMessage
import auth.ReplyCallback
import auth.TaggedCompleteListener
import batch.PendingBatch
import calls.TaggedCallable
import channels.ReplySink
import common.Checks
import common.TaggedHolder
import components.ComponentContainer
import components.ComponentCreator
import components.QualifiedKey
import continuations.TaggedContinuation
import core.StoreClient
import functions.Mapper
import handlers.ResolverContinuation
import keys.KeyEventResponder
import messaging.MessageHandler
import messaging.ReplyHandler
import mfa.Assertion
import mfa.PhoneAssertion
import mfa.SignInCallback
import mfa.TotpAssertion
import platform.AppInstance
import providers.InstanceProvider
import replies.ReplyWrapper
import results.ResultFactory
import signals.SignalSource
import storage.RecordDecoder
import store.AggregateRequest
import store.BundleRequest
import store.ClientOperation
import tasks.TaggedRunnable
import text.StringTransforms
import tokens.TokenComponent
import tokens.TokenListener
import views.ViewClassMatcher
import webview.ApiBoundInstance
import webview.ClientApi
import webview.InstanceManager
import webview.LabeledInstance
import webview.ProxyRegistrar
import webview.ViewApi
import webview.ViewApiImpl

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.MultiFactorResolver
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.internal.zzaj
import com.google.firebase.storage.StorageRegistrar

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.l2_2
import io.sentry.o0_2
import io.sentry.p3_2
import io.sentry.s4_2
import io.sentry.u4_2
import io.sentry.y3_2

import java.io.File
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONException
import org.json.JSONObject

/**
 * Dispatches a call on {@link #target} to the default implementation based on {@link #tag}.
 */
class TaggedDispatcher(@JvmField val target: Any?, @JvmField val tag: Int) : Mapper, ComponentCreator, MessageHandler,
        ReplyHandler, ViewClassMatcher, io.sentry.util.a_2, io.sentry.m2_2, io.sentry.util.c_2, y3_2, io.sentry.k2_2,
        InstanceProvider {
    /**
     * Tag 17 checks the startup crash marker; every other tag returns the cache's serializer.
     */
    override fun a(): Any? {
            when (tag) {
                17 -> {
                    // Reports whether the startup crash marker file existed and removes it
                    val options = target as SentryAndroidOptions
                    io.sentry.android.core.cache.b_2.L
                    val outboxPath = options.getOutboxPath()
                    var markerExisted = false
                    if (outboxPath == null) {
                        options.getLogger()
                            .i(p3_2.DEBUG, "Outbox path is null, the startup crash marker file does not exist")
                    } else {
                        val file = File(outboxPath, "startup_crash")
                        try {
                            val exists = file.exists()
                            if (exists && !file.delete()) {
                                options.getLogger()
                                    .i(p3_2.ERROR, "Failed to delete the startup crash marker file. %s.",
                                        file.absolutePath)
                            }
                            // Records whether the file existed, even when deleting it failed, so
                            // the caller still sees the earlier crash marker. If exists() throws,
                            // the result stays false.
                            markerExisted = exists
                        } catch (e: Throwable) {
                            options.getLogger()
                                .f(p3_2.ERROR, "Error reading/deleting the startup crash marker file on the disk", e)
                        }
                    }
                    // False when the outbox path is null, the file is absent, or reading it threw.
                    return markerExisted
                }
            }
            return (target as io.sentry.cache.c_2).a.getSerializer()
        }

    override fun accept(t: Any?) {
            when (tag) {
                14 -> {
                    val client = target as io.sentry.s_2
                    val hint = t as io.sentry.hints.f_2
                    // A false result from d() is only logged. Nothing is retried or thrown.
                    if (!hint.d()) {
                        client.g.i(p3_2.WARNING, "Timed out waiting for envelope submission.")
                    }
                    return
                }
            }
            val transport = target as io.sentry.transport.d_2
            val item = t as io.sentry.n_2
            // The item's f is added to its J before the enqueue is logged.
            item.J.add(item.f)
            transport.c.getLogger().i(p3_2.DEBUG, "Envelope enqueued")
        }

    override fun apply(cls: Any?): Any? {
            when (tag) {
                0 -> {
                    val request = target as AggregateRequest
                    val client = cls as StoreClient
                    val coreQuery = request.query.coreQuery
                    val fields = request.fields
                    // Checked before the completion source exists, so a failing check enqueues
                    // nothing.
                    client.ensureActive()
                    val source = TaskCompletionSource<Any?>()
                    val runnable = TaggedRunnable(client, coreQuery, fields, source, 1)
                    client.queue.enqueue(runnable)
                    // The returned task completes only when the queued runnable sets the source.
                    return source.task
                }
                1 -> {
                    val request = target as BundleRequest
                    val client = cls as StoreClient
                    client.ensureActive()
                    val callable = TaggedCallable(1, client, request.payload)
                    // The submitted result is passed through a continuation before the caller sees
                    // it.
                    return client.queue.executor.submit(callable).continueWith(TaggedContinuation(19))
                }
                2 -> {
                    val operation = target as ClientOperation
                    val client = cls as StoreClient
                    client.ensureActive()
                    val callable = TaggedCallable(2, client, operation.payload)
                    return client.queue.executor.submit(callable)
                }
                3 -> {
                    val batch = target as PendingBatch
                    // The batch items must be an ArrayList, or the cast throws before anything is
                    // written.
                    return (cls as StoreClient).write(batch.items as ArrayList<*>)
                }
                4 -> {
                    val decoder = target as RecordDecoder
                    val cursor = cls as Cursor
                    // Column order differs from the default branch: here the blob is column 0 and
                    // the int is column 1. Swapping either query's columns would misread the
                    // records.
                    val blob = cursor.getBlob(0)
                    return decoder.decode(cursor.getInt(1), blob)
                }
            }
            val decoder = target as RecordDecoder
            val cursor = cls as Cursor
            return decoder.decode(cursor.getInt(0), cursor.getBlob(1))
        }

    override fun onMessage(arrayList: Any?, arrayList2: ReplySink) {
            when (tag) {
                2 -> {
                    val responses = ArrayList<Any?>()
                    val args = arrayList as ArrayList<*>
                    // Arguments are positional: resolver id, phone credential, assertion id.
                    val resolverId = args[0] as String?
                    val phoneCredential = args[1] as PhoneCredentialMessage?
                    val assertionId = args[2] as String?
                    val callback = ReplyCallback(responses, arrayList2, 12)
                    val resolver = MultiFactorApiImpl.resolvers[resolverId] as MultiFactorResolver?
                    if (resolver == null) {
                        // An unknown resolver id is answered with a failure reply instead of
                        // throwing.
                        callback.deliver(ResultFactory.failure(Exception("Resolver not found")))
                    } else {
                        val assertion: Assertion?
                        if (phoneCredential != null) {
                            val credential = PhoneAuthCredential.m(phoneCredential.verificationId,
                                phoneCredential.smsCode)
                            assertion = PhoneAssertion(credential)
                        } else {
                            assertion = MultiFactorApiImpl.assertions[assertionId] as Assertion?
                        }
                        val resolverImpl = resolver as zzaj
                        val firebaseAuth = FirebaseAuth.getInstance(AppInstance.forName(resolverImpl.c))
                        val session = resolverImpl.e
                        // The assertion is null when assertionId has no entry in the map, so it is
                        // checked before choosing a sign-in path.
                        Checks.requirePresent(assertion)
                        val sessionInfo = resolverImpl.b
                        Checks.requirePresent(sessionInfo)
                        val task = if (assertion is PhoneAssertion) {
                            val authApi = firebaseAuth.e
                            val app = firebaseAuth.a
                            val pendingToken = sessionInfo.b
                            Checks.requireText(pendingToken)
                            authApi.zza(app, session, assertion, pendingToken, SignInCallback(firebaseAuth))
                        } else {
                            // Any assertion other than phone or TOTP throws here, outside any try.
                            // The caller gets an exception instead of a failure reply through the
                            // callback.
                            if (assertion !is TotpAssertion) {
                                throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
                            }
                            val authApi = firebaseAuth.e
                            val app = firebaseAuth.a
                            val pendingToken = sessionInfo.b
                            Checks.requireText(pendingToken)
                            // Unlike the phone path, the TOTP call also passes firebaseAuth.k.
                            authApi.zza(app, session, assertion, pendingToken, firebaseAuth.k,
                                SignInCallback(firebaseAuth))
                        }
                        // The final result reaches the reply sink only through the listener
                        // wrapping callback. A failure before this point never answers the
                        // message.
                        task.continueWithTask(ResolverContinuation(resolverImpl, 18))
                            .addOnCompleteListener(TaggedCompleteListener(callback, 16))
                    }
                }
                else -> {
                    when (tag) {
                        6 -> {
                            val args = arrayList as List<Any?>
                            val message = args[0] as Message
                            // Each branch below sends exactly one reply, wrapping success or any
                            // throwable from the call. Casts of the arguments happen before the
                            // try, so a wrong argument type throws instead of replying.
                            val wrapped = try {
                                message.sendToTarget()
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            arrayList2.send(wrapped)
                        }
                        7 -> {
                            val args = arrayList as List<Any?>
                            val certificate = args[0] as Certificate
                            val wrapped = try {
                                val encoded: ByteArray = try {
                                    certificate.encoded
                                } catch (e: CertificateEncodingException) {
                                    // Rethrown unchecked so the outer catch turns the encoding
                                    // failure into an error reply.
                                    throw RuntimeException(e)
                                }
                                ReplyWrapper.wrapResult(encoded)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            arrayList2.send(wrapped)
                        }
                        8 -> {
                            val args = arrayList as List<Any?>
                            val callback = args[0] as WebChromeClient.CustomViewCallback
                            val wrapped = try {
                                callback.onCustomViewHidden()
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            arrayList2.send(wrapped)
                        }
                        9 -> {
                            val api = target as ViewApi?
                            val args = arrayList as List<Any?>
                            val identifier = args[0] as Long
                            val wrapped = try {
                                // Casts of the api and its registrar sit inside the try, so an
                                // unexpected type becomes an error reply.
                                val manager = ((api as ViewApiImpl).registrar as ProxyRegistrar)
                                    .instanceManager as InstanceManager
                                val impl = api as ViewApiImpl
                                manager.addInstance(identifier, ApiBoundInstance(impl))
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            arrayList2.send(wrapped)
                        }
                        10 -> {
                            val args = arrayList as List<Any?>
                            val callback = args[0] as GeolocationPermissions.Callback
                            val origin = args[1] as String
                            val allow = args[2] as Boolean
                            val retain = args[3] as Boolean
                            val wrapped = try {
                                callback.invoke(origin, allow, retain)
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            arrayList2.send(wrapped)
                        }
                        else -> {
                            val api = target as ClientApi?
                            val args = arrayList as List<Any?>
                            val identifier = args[0] as Long
                            val label = args[1] as String
                            val wrapped = try {
                                ((api!!.registrar as ProxyRegistrar).instanceManager as InstanceManager)
                                    .addInstance(identifier, LabeledInstance(label, api))
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            arrayList2.send(wrapped)
                        }
                    }
                }
            }
        }

    override fun matchesViewClass(view: View?): Boolean {
            // Every element must be non-null; a null entry throws. An empty array matches nothing
            // and returns false.
            val arr = target as Array<Class<*>?>
            for (cls in arr) {
                if (cls!!.isInstance(view)) {
                    return true
                }
            }
        return false
    }

    override fun createComponent(container: ComponentContainer): Any? {
            when (tag) {
                0 -> {
                    val qualifier = target as QualifiedKey
                    // Dependencies come from the container; the qualifier selects which executor
                    // is injected.
                    return TokenComponent(container.get(Context::class.java) as Context,
                        (container.get(AppInstance::class.java) as AppInstance).persistenceKey(),
                        container.setOf(TokenListener::class.java), container.getProvider(SignalSource::class.java),
                        container.get(qualifier) as Executor)
                }
            }
            return StorageRegistrar.a(target as StorageRegistrar, container)
        }

    override fun e(current: o0_2) {
            when (tag) {
                16 -> {
                    val name = target as String?
                    val scope = current as l2_2
                    // The name is set on the scope and mirrored into the app entry as a
                    // one-element list. A null name clears both.
                    scope.e = name
                    val devicePath = scope.q
                    var app = devicePath.d(io.sentry.protocol.a_2::class.java, "app") as io.sentry.protocol.a_2?
                    if (app == null) {
                        app = io.sentry.protocol.a_2()
                        // The app entry is created and stored when the scope has none, so the
                        // assignments below always have a target.
                        devicePath.b(app)
                    }
                    if (name == null) {
                        app.L = null
                    } else {
                        val list = ArrayList<String?>(1)
                        list.add(name)
                        app.L = list
                    }
                    // Observers receive the whole updated path after the change.
                    val it = scope.l.getScopeObservers().iterator()
                    while (it.hasNext()) {
                        val next = it.next()
                        next.k(devicePath)
                    }
                }
                18 -> {
                    val reference = target as AtomicReference<Any?>
                    val scope = current as l2_2
                    // Stores a new l2_2 built from the current scope, not the scope itself.
                    reference.set(l2_2(scope))
                }
                19 -> {
                    val tracker = target as io.sentry.android.core.j0_2
                    // Only the first observed session start is recorded, while the stored value is
                    // still 0. Later calls leave it unchanged.
                    if (tracker.a.get() == 0L) {
                        val session = (current as l2_2).m
                        if (session != null) {
                            val started = session.a
                            // The clone is used only as a null test; the start date is read and
                            // cloned again below.
                            if ((started?.clone() as Date?) != null) {
                                var startDate: Date? = null
                                val startedAgain = session.a
                                if (startedAgain != null) {
                                    startDate = startedAgain.clone() as Date
                                }
                                tracker.a.set(startDate!!.time)
                                tracker.b.set(true)
                            }
                        }
                    }
                }
                20 -> {
                    val flag = target as AtomicBoolean
                    io.sentry.android.core.t0_2.b
                    val session = (current as l2_2).m
                    if (session != null) {
                        val started = session.a
                        if ((started?.clone() as Date?) != null) {
                            flag.set(true)
                        }
                    }
                }
                21 -> {
                    val tracker = target as io.sentry.android.core.internal.gestures.f_2
                    val scope = current as l2_2
                    // The comparison and the call to a() run under the scope's lock, so b cannot
                    // change between them.
                    synchronized(scope.o) {
                        if (scope.b == tracker.e) {
                            scope.a()
                        }
                    }
                }
                22 -> {
                    val strategy: io.sentry.android.replay.capture.g_2 =
                        target as io.sentry.android.replay.capture.j_2
                    io.sentry.android.replay.capture.j_2.x
                    val replayId = strategy.i()
                    (current as l2_2).b(replayId)
                }
                else -> {
                    val strategy: io.sentry.android.replay.capture.g_2 =
                        target as io.sentry.android.replay.capture.r_2
                    io.sentry.android.replay.capture.r_2.v
                    val replayId = strategy.i()
                    val scope = current as l2_2
                    scope.b(replayId)
                    val transaction = scope.e
                    // No transaction means the screen value passed on is null.
                    val screen = if (transaction != null) StringTransforms.extractName(transaction, transaction) else null
                    val property = io.sentry.android.replay.capture.g_2.r[2]
                    strategy.m.b(property, screen)
                }
            }
        }

    override fun handleKeyEventReply(bool: Any?) {
        // The target is another dispatcher whose own target is the responder that gets the result.
        val keyEventChannel = target as TaggedDispatcher
        var handled = false
        // A null reply or unreadable JSON counts as not handled, so the responder is always called
        // exactly once.
        if (bool != null) {
            try {
                handled = (bool as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e(
                    "KeyEventChannel",
                    "Unable to unpack JSON message: $e"
                )
            }
        }
        (keyEventChannel.target as KeyEventResponder).onKeyEventHandled(handled)
    }

    override fun g(holder: TaggedHolder) {
        val scope = target as l2_2
        // Replaces the scope's holder with a fresh one each call. The span context is built from
        // that new holder, not from the argument.
        val fresh = TaggedHolder(16)
        scope.s = fresh
        val spanContext = s4_2(fresh.first as io.sentry.protocol.t_2, fresh.second as u4_2, "default", null, null)
        spanContext.L = "auto"
        // Every observer is told about the new span context after the scope has been updated.
        for (observer in scope.l.getScopeObservers()) {
            observer.b(spanContext, scope)
        }
    }

    /**
     * Tags 0 and 1 return the target itself; any other tag returns the holder's payload.
     */
    override fun get(): Any? {
        when (tag) {
            0 -> return target as DispatchSource?
            1 -> return target as DispatchSink?
        }
        return (target as DispatchHolder).payload
    }

}
