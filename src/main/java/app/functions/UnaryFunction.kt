/*
 * Declares a callable type that takes one argument and returns a result.
 */
package app.functions

import kotlin.Function

interface UnaryFunction<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
