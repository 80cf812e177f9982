/*
 * Sends calls on many unrelated callback interfaces through one class: each method casts the
 * constructor's target, and its argument, to the types its branch needs, and the integer tag picks
 * the branch when a method has more than one. The branches cover Sentry scope and envelope work,
 * store requests handed to a client's queue or executor, message handlers that answer through a
 * reply sink, Firebase component factories and a multi-factor sign-in step. No state is kept
 * beyond the two constructor fields. A tag paired with a target of the wrong type fails at the
 * first cast with a ClassCastException.
 */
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
import replies.ReplyWrapper
import storage.RecordDecoder
import store.AggregateRequest
import store.BundleRequest
import store.ClientOperation
import tasks.TaggedRunnable
import tokens.TokenComponent
import views.ViewClassMatcher
import webview.ApiBoundInstance
import webview.ClientApi
import webview.LabeledInstance
import webview.ViewApi
import webview.ViewApiImpl

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.internal.zzaj
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.inject.Provider
import com.google.firebase.platforminfo.UserAgentPublisher
import com.google.firebase.storage.StorageRegistrar

import io.sentry.EnqueueableHint
import io.sentry.EnvelopeFileSender
import io.sentry.ISentryScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.SentryLevel
import io.sentry.SentryScope
import io.sentry.SentryScopeCallback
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
import io.sentry.util.HintUtils
import io.sentry.util.LazyEvaluator

import java.io.File
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONException
import org.json.JSONObject

/**
 * Dispatches a call on {@link #target} to the default implementation based on {@link #tag}.
 */
class TaggedDispatcher(@JvmField val target: Any?, @JvmField val tag: Int) : Mapper, ComponentFactory<Any?>, MessageHandler,
        ReplyHandler, ViewClassMatcher, LazyEvaluator.Evaluator<Any>, SentryScopeCallback,
        HintUtils.SentryConsumer<Any>, Scope.IWithPropagationContext, io.sentry.k2_2, Provider<Any?> {
    /**
     * Tag 17 returns a Boolean for the startup crash marker, and every other tag returns the
     * serializer from the cache strategy's options, so callers get different result types
     * depending on the tag.
     */
    override fun evaluate(): Any {
            when (tag) {
                17 -> {
                    // Reports whether the startup crash marker file existed and removes it
                    val options = target as SentryAndroidOptions
                    val outboxPath = options.getOutboxPath()
                    var markerExisted = false
                    // With no outbox path there is no file to look at, so the result stays false.
                    if (outboxPath == null) {
                        options.getLogger()
                            .log(SentryLevel.DEBUG, "Outbox path is null, the startup crash marker file does not exist")
                    } else {
                        val file = File(outboxPath, "startup_crash")
                        try {
                            val exists = file.exists()
                            // A failed delete is only logged and the result is still true, because
                            // markerExisted takes exists and not the delete result. For example,
                            // with exists true and delete false, an ERROR is logged and true is
                            // returned.
                            if (exists && !file.delete()) {
                                options.getLogger()
                                    .log(SentryLevel.ERROR, "Failed to delete the startup crash marker file. %s.",
                                        file.absolutePath)
                            }
                            markerExisted = exists
                        } catch (e: Throwable) {
                            options.getLogger()
                                .log(SentryLevel.ERROR, "Error reading/deleting the startup crash marker file on the disk", e)
                        }
                    }
                    return markerExisted
                }
            }
            // This fallback reads the serializer through the strategy's options on every call.
            // Nothing is cached here.
            return (target as EnvelopeCacheStrategy).options.getSerializer()
        }

    /**
     * Tag 14 waits on a Flushable hint, and any other tag treats the hint as an EnqueueableHint.
     */
    override fun accept(hint: Any) {
            when (tag) {
                14 -> {
                    val client = target as EnvelopeFileSender
                    val flushable = hint as Flushable
                    // A false result from waitFlush() is only logged. Nothing is retried or thrown.
                    if (!flushable.waitFlush()) {
                        client.logger.log(SentryLevel.WARNING, "Timed out waiting for envelope submission.")
                    }
                    return
                }
            }
            val transport = target as EnvelopeTransport
            val enqueueable = hint as EnqueueableHint
            // The hint's item is added to its enqueued ones before the enqueue is logged.
            enqueueable.enqueued.add(enqueueable.item)
            transport.options.getLogger().log(SentryLevel.DEBUG, "Envelope enqueued")
        }

    /**
     * Tags 0 to 4 each select a store or decoder branch. Any other tag decodes a cursor row with
     * its columns read in the reverse order of tag 4.
     */
    override fun apply(input: Any?): Any? {
            when (tag) {
                0 -> {
                    val request = target as AggregateRequest
                    val client = input as StoreClient
                    val coreQuery = request.query.coreQuery
                    val fields = request.fields
                    // Each store branch calls ensureActive() before it touches the queue or
                    // executor, so whatever that call does happens before any work exists.
                    client.ensureActive()
                    // The source goes to the queued runnable and only its task is returned, so the
                    // caller's result depends on how that runnable uses the source.
                    val source = TaskCompletionSource<Any?>()
                    val runnable = TaggedRunnable(client, coreQuery, fields, source, 1)
                    client.queue.enqueue(runnable)
                    return source.task
                }
                1 -> {
                    val request = target as BundleRequest
                    val client = input as StoreClient
                    client.ensureActive()
                    val callable = TaggedCallable(1, client, request.payload)
                    // The submitted task is passed through TaggedContinuation with tag 19 before
                    // it reaches the caller. Tag 2 below returns its submitted task without such a
                    // step.
                    return client.queue.executor.submit(callable).continueWith(TaggedContinuation(19))
                }
                2 -> {
                    val operation = target as ClientOperation
                    val client = input as StoreClient
                    client.ensureActive()
                    val callable = TaggedCallable(2, client, operation.payload)
                    return client.queue.executor.submit(callable)
                }
                3 -> {
                    val batch = target as PendingBatch
                    // The client itself does the write. The batch's items must be an ArrayList, or
                    // the cast fails before the write starts.
                    return (input as StoreClient).write(batch.items as ArrayList<*>)
                }
                4 -> {
                    val decoder = target as RecordDecoder
                    val cursor = input as Cursor
                    // Tag 4 reads the blob from column 0 and the int from column 1, and the
                    // default branch reads them the other way round. The query feeding each tag
                    // must select its columns in the matching order.
                    val blob = cursor.getBlob(0)
                    return decoder.decode(cursor.getInt(1), blob)
                }
            }
            val decoder = target as RecordDecoder
            val cursor = input as Cursor
            return decoder.decode(cursor.getInt(0), cursor.getBlob(1))
        }

    /**
     * Tag 2 resolves a multi-factor sign-in. Every other tag handles a list of positional
     * arguments and replies once.
     */
    override fun onMessage(message: Any?, reply: ReplySink) {
            when (tag) {
                2 -> {
                    val responses = ArrayList<Any?>()
                    val args = message as ArrayList<*>
                    // The message list holds the resolver id, an optional phone credential and an
                    // assertion id at indexes 0, 1 and 2.
                    val resolverId = args[0] as String?
                    val phoneCredential = args[1] as PhoneCredentialMessage?
                    val assertionId = args[2] as String?
                    val callback = ReplyCallback(responses, reply, 12)
                    // An unknown resolver id ends here: a failure goes to the callback and no
                    // sign-in request is made.
                    val resolver = MultiFactorApiImpl.resolvers[resolverId]
                    if (resolver == null) {
                        callback.deliver(Result.failure(Exception("Resolver not found")))
                    } else {
                        val assertion: Assertion?
                        if (phoneCredential != null) {
                            val credential = PhoneAuthCredential.create(phoneCredential.verificationId,
                                phoneCredential.smsCode)
                            assertion = PhoneAssertion(credential)
                        } else {
                            assertion = MultiFactorApiImpl.assertions[assertionId]
                        }
                        val resolverImpl = resolver as zzaj
                        val firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance(resolverImpl.appName))
                        val session = resolverImpl.session
                        // Both checks throw from onMessage itself before any request is made, for
                        // example when the assertion id matched nothing in the map.
                        Preconditions.checkNotNull(assertion)
                        val sessionInfo = resolverImpl.sessionInfo
                        Preconditions.checkNotNull(sessionInfo)
                        // The request is chosen by the assertion's runtime type. Any other
                        // Assertion subtype leads to the IllegalArgumentException below.
                        val task = if (assertion is PhoneAssertion) {
                            val authApi = firebaseAuth.api
                            val app = firebaseAuth.app
                            val pendingToken = sessionInfo.pendingToken
                            // An empty or null pending token is rejected here, before the auth api
                            // is called.
                            Preconditions.checkNotEmpty(pendingToken)
                            authApi.zza(app, session, assertion, pendingToken, SignInCallback(firebaseAuth))
                        } else {
                            if (assertion !is TotpAssertion) {
                                throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
                            }
                            val authApi = firebaseAuth.api
                            val app = firebaseAuth.app
                            val pendingToken = sessionInfo.pendingToken
                            Preconditions.checkNotEmpty(pendingToken)
                            // Unlike the phone path, the TOTP call also passes the tenant id.
                            authApi.zza(app, session, assertion, pendingToken, firebaseAuth.tenantId,
                                SignInCallback(firebaseAuth))
                        }
                        // The sign-in task is continued through ResolverContinuation with tag 18,
                        // and its completion reaches the callback through TaggedCompleteListener
                        // with tag 16.
                        task.continueWithTask(ResolverContinuation(resolverImpl, 18))
                            .addOnCompleteListener(TaggedCompleteListener(callback, 16))
                    }
                }
                else -> {
                    // Each of these tags casts its arguments before the try, then sends one reply
                    // holding either the wrapped result or the wrapped exception. A failed
                    // argument cast escapes without a reply.
                    when (tag) {
                        6 -> {
                            val args = message as List<Any?>
                            val androidMessage = args[0] as Message
                            val wrapped = try {
                                // Any error from sendToTarget() becomes an error reply instead of
                                // escaping.
                                androidMessage.sendToTarget()
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            reply.send(wrapped)
                        }
                        7 -> {
                            val args = message as List<Any?>
                            val certificate = args[0] as Certificate
                            val wrapped = try {
                                // The checked CertificateEncodingException is rewrapped as a
                                // RuntimeException. The outer catch turns that into an error
                                // reply, so the caller sees the RuntimeException with the encoding
                                // error as its cause.
                                val encoded: ByteArray = try {
                                    certificate.encoded
                                } catch (e: CertificateEncodingException) {
                                    throw RuntimeException(e)
                                }
                                ReplyWrapper.wrapResult(encoded)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            reply.send(wrapped)
                        }
                        8 -> {
                            val args = message as List<Any?>
                            val callback = args[0] as WebChromeClient.CustomViewCallback
                            val wrapped = try {
                                callback.onCustomViewHidden()
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            reply.send(wrapped)
                        }
                        9 -> {
                            val api = target as ViewApi?
                            val args = message as List<Any?>
                            // The identifier must arrive boxed as a Long. Any other numeric type
                            // fails this cast outside the try.
                            val identifier = args[0] as Long
                            val wrapped = try {
                                // The cast of the api sits inside the try, so an unexpected type
                                // becomes an error reply.
                                val manager = (api as ViewApiImpl).registrar.instanceManager
                                // The new instance is registered under the caller's identifier and
                                // bound to this same api.
                                manager.addInstance(identifier, ApiBoundInstance(api))
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            reply.send(wrapped)
                        }
                        10 -> {
                            val args = message as List<Any?>
                            val callback = args[0] as GeolocationPermissions.Callback
                            val origin = args[1] as String
                            val allow = args[2] as Boolean
                            val retain = args[3] as Boolean
                            val wrapped = try {
                                // The origin and the allow and retain flags are passed on in the
                                // order they arrived in the list.
                                callback.invoke(origin, allow, retain)
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            reply.send(wrapped)
                        }
                        else -> {
                            // Every tag not matched above lands here and reads an identifier and a
                            // label.
                            val api = target as ClientApi?
                            val args = message as List<Any?>
                            val identifier = args[0] as Long
                            val label = args[1] as String
                            val wrapped = try {
                                // The !! sits inside the try, so a null target turns into an error
                                // reply rather than an escaped exception.
                                api!!.registrar.instanceManager.addInstance(identifier, LabeledInstance(label, api))
                                ReplyWrapper.wrapResult(null)
                            } catch (exception: Throwable) {
                                ReplyWrapper.wrapError(exception)
                            }
                            reply.send(wrapped)
                        }
                    }
                }
            }
        }

    /**
     * Returns true at the first class the view is an instance of. An empty array gives false, and
     * so does a null view, because Class.isInstance(null) is false. For example, with [Button,
     * TextView] and a TextView, the first check fails and the second returns true.
     */
    override fun matchesViewClass(view: View?): Boolean {
            val classes = target as Array<Class<*>?>
            for (cls in classes) {
                if (cls!!.isInstance(view)) {
                    return true
                }
            }
        return false
    }

    /**
     * Tag 0 builds a TokenComponent and uses the target qualifier to choose which Executor is
     * injected. Every other tag hands the container to StorageRegistrar.buildComponent.
     */
    override fun create(container: ComponentContainer): Any? {
            when (tag) {
                0 -> {
                    val qualifier = target as Qualified<*>
                    // The arguments are the context, the app's persistence key, the set of
                    // heartbeat consumers, a Provider for the user-agent publisher rather than the
                    // publisher itself, and the qualified executor.
                    return TokenComponent(container.get(Context::class.java),
                        container.get(FirebaseApp::class.java).persistenceKey,
                        container.setOf(HeartBeatConsumer::class.java),
                        container.getProvider(UserAgentPublisher::class.java),
                        container.get(qualifier) as Executor)
                }
            }
            return StorageRegistrar.buildComponent(target as StorageRegistrar, container)
        }

    /**
     * Each tag reads or changes the given scope, which must be a SentryScope for every branch that
     * casts it.
     */
    override fun run(current: ISentryScope) {
            when (tag) {
                16 -> {
                    val name = target as String?
                    val scope = current as SentryScope
                    // The screen is set first. The app context is then created and stored in the
                    // contexts when it is missing, so the view names below always have an App to
                    // land on.
                    scope.screen = name
                    val contexts = scope.contexts
                    var app = contexts.get(App::class.java, "app") as App?
                    if (app == null) {
                        app = App()
                        contexts.setApp(app)
                    }
                    // A null name clears the view names. Otherwise they become a one-element list,
                    // so the name "Home" gives ["Home"].
                    if (name == null) {
                        app.viewNames = null
                    } else {
                        val list = ArrayList<String?>(1)
                        list.add(name)
                        app.viewNames = list
                    }
                    // Observers receive the whole updated contexts after the change.
                    val observers = scope.options.getScopeObservers().iterator()
                    while (observers.hasNext()) {
                        val next = observers.next()
                        next.setContexts(contexts)
                    }
                }
                18 -> {
                    val reference = target as AtomicReference<Any?>
                    val scope = current as SentryScope
                    // Stores a new SentryScope built from the current scope, not the scope itself.
                    reference.set(SentryScope(scope))
                }
                19 -> {
                    val tracker = target as LifecycleWatcher
                    // Only the first session sets the time. Once lastUpdatedSession is nonzero,
                    // later calls change nothing. For example, with 0 stored and a session started
                    // at time t, t is stored and isFreshSession becomes true.
                    if (tracker.lastUpdatedSession.get() == 0L) {
                        val session = (current as SentryScope).session
                        if (session != null) {
                            val started = session.started
                            if (started != null) {
                                tracker.lastUpdatedSession.set(started.time)
                                tracker.isFreshSession.set(true)
                            }
                        }
                    }
                }
                20 -> {
                    val flag = target as AtomicBoolean
                    val session = (current as SentryScope).session
                    // The flag becomes true only when the scope has a session with a start date.
                    // This branch never sets it back to false.
                    if (session != null) {
                        val started = session.started
                        if (started != null) {
                            flag.set(true)
                        }
                    }
                }
                21 -> {
                    val tracker = target as SentryGestureListener
                    val scope = current as SentryScope
                    // The comparison and the clearing run under the scope's lock, so the
                    // transaction cannot change between them.
                    synchronized(scope.lock) {
                        if (scope.transaction == tracker.activeTransaction) {
                            scope.clearTransaction()
                        }
                    }
                }
                22 -> {
                    val strategy: BaseCaptureStrategy = target as BufferCaptureStrategy
                    // The buffer strategy only copies its current replay id into the scope and
                    // persists nothing.
                    val replayId = strategy.currentReplayId()
                    (current as SentryScope).setReplayId(replayId)
                }
                else -> {
                    val strategy: BaseCaptureStrategy = target as SessionCaptureStrategy
                    val replayId = strategy.currentReplayId()
                    val scope = current as SentryScope
                    scope.setReplayId(replayId)
                    val screenName = scope.screen
                    // No screen name means the screen value passed on is null.
                    val screen = if (screenName != null) screenName.substringAfterLast('.', screenName) else null
                    // The property is taken by its position in BaseCaptureStrategy.properties, so
                    // reordering that array changes which value this line writes.
                    val property = BaseCaptureStrategy.properties[2]
                    strategy.propertyStore.persist(property, screen)
                }
            }
        }

    /**
     * The target is another TaggedDispatcher, and its own target is the responder. A null reply,
     * or a JSONObject without a readable "handled" boolean, reports false. For example,
     * {"handled":true} gives true, while a missing key logs the JSONException and gives false.
     */
    override fun handleKeyEventReply(reply: Any?) {
        val keyEventChannel = target as TaggedDispatcher
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e(
                    "KeyEventChannel",
                    "Unable to unpack JSON message: $e"
                )
            }
        }
        (keyEventChannel.target as KeyEventResponder).onKeyEventHandled(handled)
    }

    override fun accept(context: PropagationContext) {
        val scope = target as SentryScope
        // Replaces the scope's propagation context with a fresh one each call. The span context is
        // built from that new one, not from the argument.
        val fresh = PropagationContext()
        scope.propagationContext = fresh
        // The span context takes its trace and span ids from the fresh context, with operation
        // "default" and origin "auto".
        val spanContext = SpanContext(fresh.traceId, fresh.spanId, "default", null, null)
        spanContext.origin = "auto"
        // Each scope observer receives the new span context together with the scope.
        for (observer in scope.options.getScopeObservers()) {
            observer.setTrace(spanContext, scope)
        }
    }

    /**
     * Tags 0 and 1 return the target itself after a cast. Every other tag returns the payload of a
     * DispatchHolder target.
     */
    override fun get(): Any? {
        when (tag) {
            0 -> return target as DispatchSource?
            1 -> return target as DispatchSink?
        }
        return (target as DispatchHolder).payload
    }

}
