package platform

import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

/**
 * An app the plug-ins work for, known by its name, with its settings (here its app id).
 */
class AppInstance private constructor(@JvmField val name: String, @JvmField val appId: String) {
    /**
     * A key that tells this app's stored data apart, derived from its name and app id.
     */
    fun persistenceKey(): String = encode(name) + "+" + encode(appId)

    private fun encode(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    companion object {
        private val apps = ConcurrentHashMap<String, AppInstance>()

        fun initialize(name: String, appId: String): AppInstance = apps.getOrPut(name) { AppInstance(name, appId) }

        fun forName(name: String): AppInstance =
            apps[name] ?: throw IllegalStateException("AppInstance $name doesn't exist")
    }
}
