package app.functions

import app.util2.BaseFunction

/**
 * in P1 lets a UnaryFunction<Any, R> serve where a UnaryFunction<String, R> is expected.
 */
interface UnaryFunction<in P1, out R> : BaseFunction<R> {
    operator fun invoke(p1: P1): R
}
