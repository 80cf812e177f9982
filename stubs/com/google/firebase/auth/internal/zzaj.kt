// Stand-in for Firebase Auth's multi-factor resolver: the app's name, the session, and the session
// info holding the pending token.
package com.google.firebase.auth.internal

import com.google.firebase.auth.MultiFactorResolver

class zzaj(@JvmField val appName: String, @JvmField val session: String,
           @JvmField val sessionInfo: SessionInfo) : MultiFactorResolver()

class SessionInfo(@JvmField val pendingToken: String?)
