/*
 * Holds two values, either of which may be null, with equality and hashing based on both.
 */
package app.util2

import java.io.Serializable

class Pair<out A : Any?, out B : Any?>(
    @JvmField val first: A,
    @JvmField val second: B,
) : Serializable {
    override fun toString(): String = "(" + first + ", " + second + ')'

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is app.util2.Pair<*, *>) return false

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable gives 0 for null, so (null, null) hashes to 0.
        var result = first.hashCode()
        result = 31 * result + second.hashCode()
        return result
    }
}
