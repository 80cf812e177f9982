// Stand-in for Firebase Storage's registrar: a(registrar, container) builds the storage component
// for the container's app.
package com.google.firebase.storage

import androidx.appcompat.widget.w3_2
import platform.AppInstance

class StorageRegistrar {
    companion object {
        @JvmStatic
        fun a(registrar: StorageRegistrar, container: w3_2): StorageComponent =
            StorageComponent(container.a(AppInstance::class.java) as AppInstance)
    }
}

/** The storage component of app. */
class StorageComponent(@JvmField val app: AppInstance)
