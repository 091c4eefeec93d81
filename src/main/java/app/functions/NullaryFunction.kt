package app.functions

import kotlin.Function as BaseFunction

/**
 * out R lets a NullaryFunction<Int> serve as a NullaryFunction<Any>.
 */
interface NullaryFunction<out R> : BaseFunction<R> {
    operator fun invoke(): R
}
