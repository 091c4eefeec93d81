/*
 * Declares a callable type that takes two arguments and returns a result.
 */
package app.functions

import kotlin.Function

interface BinaryFunction<in P1, in P2, out R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
