/*
 * Declares a callable type that takes no arguments and returns a result.
 */
package app.functions

import kotlin.Function

interface NullaryFunction<out R> : Function<R> {
    operator fun invoke(): R
}
