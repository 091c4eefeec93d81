/*
 * Serializable base for function objects with a fixed arity, rendering toString through Kotlin's
 * lambda formatter.
 */
package app.util3

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class AbstractFunction<out R>(final override val arity: Int) : FunctionBase<R>, Serializable {
    override final fun toString(): String = Reflection.renderLambdaToString(this)
}
