package app.util3

import java.io.Serializable

/**
 * arity is fixed at construction and cannot be overridden; toString is final too.
 */
abstract class AbstractFunction<out R>(final override val arity: Int) : FunctionWithArity<R>, Serializable {
    override final fun toString(): String = LambdaRenderer.factory.renderLambdaToString(this)
}
