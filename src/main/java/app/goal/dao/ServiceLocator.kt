package app.goal.dao

import components.ServiceContainer

abstract class ServiceLocator : ServiceContainer {
    /**
     * Returns null when findProvider gives no provider for the type.
     */
    override fun <T> getService(type: Class<T>): T? = findProvider(type)?.get()

    override fun <T> getSet(type: Class<T>): Set<T> = findSetProvider(type).get()
}
