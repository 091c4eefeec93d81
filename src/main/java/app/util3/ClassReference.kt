/*
 * Wraps a Java class as a declaration container without Kotlin reflection: members throws, and
 * equality and hashing depend only on the wrapped class.
 */
package app.util3

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KCallable

class ClassReference(override val jClass: Class<*>) : ClassBasedDeclarationContainer {

    override val members: Collection<KCallable<*>> get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean = other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
