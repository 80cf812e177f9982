// Stand-in for Firebase Storage's registrar: a(registrar, container) builds the storage component
// for the container's app.
package com.google.firebase.storage

import components.ComponentContainer
import platform.AppInstance

class StorageRegistrar {
    companion object {
        @JvmStatic
        fun a(registrar: StorageRegistrar, container: ComponentContainer): StorageComponent =
            StorageComponent(container.get(AppInstance::class.java) as AppInstance)
    }
}

/** The storage component of app. */
class StorageComponent(@JvmField val app: AppInstance)
