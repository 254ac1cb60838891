package com.brivitra.patientengagement.core.component

import java.util.concurrent.ConcurrentHashMap

/**
 * The registry of component APIs. Components register their implementation under a [ComponentAPIKey]
 * when the library is initialised; callers look them up by key and interface.
 */
class ComponentAPIProvider private constructor() {

    private val apis = ConcurrentHashMap<ComponentAPIKey, IComponentAPI>()

    fun register(key: ComponentAPIKey, api: IComponentAPI) {
        apis[key] = api
    }

    fun unregister(key: ComponentAPIKey) {
        apis.remove(key)
    }

    fun isRegistered(key: ComponentAPIKey): Boolean = apis.containsKey(key)

    /** The API registered under [key] if it implements [type], else null. */
    fun <T> get(key: ComponentAPIKey, type: Class<T>): T? {
        val api = apis[key] ?: return null
        return if (type.isInstance(api)) type.cast(api) else null
    }

    companion object {
        @JvmStatic
        val componentAPIProvider: ComponentAPIProvider = ComponentAPIProvider()

        @JvmName("provider")
        fun getComponentAPIProvider(): ComponentAPIProvider = componentAPIProvider

        fun <T> get(key: ComponentAPIKey, type: Class<T>): T? = componentAPIProvider.get(key, type)
    }
}
