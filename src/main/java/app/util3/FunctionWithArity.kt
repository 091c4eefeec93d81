package app.util3

import kotlin.Function as BaseFunction

interface FunctionWithArity<out R> : BaseFunction<R> {
    /**
     * The number of parameters the function takes.
     */
    val arity: Int
}
