/*
 * Resolves get and setOf through providers, and get yields null when no provider is found.
 */
package app.goal.dao

import com.google.firebase.components.ComponentContainer

abstract class ServiceLocator : ComponentContainer {
    override fun <T> get(type: Class<T>): T? = getProvider(type)?.get()

    override fun <T> setOf(type: Class<T>): Set<T> = setOfProvider(type).get()
}
