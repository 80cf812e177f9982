// Stand-in for Firebase Storage's registrar: buildComponent(registrar, container) builds the storage
// component for the container's app.
package com.google.firebase.storage

import com.google.firebase.FirebaseApp
import com.google.firebase.components.ComponentContainer

class StorageRegistrar {
    companion object {
        /**
         * Only the app is taken from the container; Firebase Storage's own component also gets its
         * auth provider there.
         */
        @JvmStatic
        fun buildComponent(registrar: StorageRegistrar, container: ComponentContainer): StorageComponent =
            StorageComponent(container.get(FirebaseApp::class.java))
    }
}

/** The storage component of app. */
class StorageComponent(@JvmField val app: FirebaseApp)
