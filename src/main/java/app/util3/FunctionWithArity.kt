package app.util3

import app.util2.BaseFunction

interface FunctionWithArity<out R> : BaseFunction<R> {
    /**
     * The number of parameters the function takes.
     */
    val arity: Int
}
