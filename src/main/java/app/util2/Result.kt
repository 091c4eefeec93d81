/*
 * Holds Failure, which wraps a Throwable. exceptionOrNull takes an untyped value and returns the
 * wrapped exception only when that value is a Failure, and null for anything else.
 */
package app.util2

import java.io.Serializable

class Result<out T : Any?> : Serializable {
    companion object {
        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? = if (value is Failure) value.exception else null
    }

    class Failure(@JvmField val exception: Throwable) : Serializable {
        override fun toString(): String = "Failure($exception)"

        /**
         * Equality and hash follow only the wrapped exception.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()
    }
}
