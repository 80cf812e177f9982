// Stand-in for Firebase Auth's multi-factor resolver: c the app's name, e the session, b the
// session info holding the pending token.
package com.google.firebase.auth.internal

import com.google.firebase.auth.MultiFactorResolver

class zzaj(@JvmField val c: String, @JvmField val e: String, @JvmField val b: SessionInfo) : MultiFactorResolver()

class SessionInfo(@JvmField val b: String?)
