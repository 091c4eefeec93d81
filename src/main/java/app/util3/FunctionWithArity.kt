/*
 * Declares a function type that exposes its parameter count as arity.
 */
package app.util3

import kotlin.Function

interface FunctionWithArity<out R> : Function<R> {
    val arity: Int
}
