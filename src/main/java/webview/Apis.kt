/*
 * Small API holders that share one ProxyRegistrar, through which created instances reach the
 * InstanceManager.
 */
package webview

/**
 * The API that creates view instances for the other side.
 */
interface ViewApi

/**
 * Carries the registrar that an ApiBoundInstance reaches through its impl field.
 */
class ViewApiImpl(@JvmField val registrar: ProxyRegistrar) : ViewApi

/**
 * The API that creates labelled client instances for the other side.
 */
class ClientApi(@JvmField val registrar: ProxyRegistrar)

/**
 * A view instance bound to the API that created it.
 */
class ApiBoundInstance(@JvmField val impl: ViewApiImpl)

/**
 * A client instance with its label and the API that created it.
 */
class LabeledInstance(@JvmField val label: String, @JvmField val api: ClientApi)
