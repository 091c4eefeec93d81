/*
 * Represents version 1.7.10, checks each part against 0..255 and packs the parts into one int
 * code. Ordering, equality and hashing all use that code.
 */
package app.util2

class Version : Comparable<Version> {

    @JvmField val major = 1
    @JvmField val minor = 7
    @JvmField val patch = 10

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: 1.7.10"
        }
    }

    /**
     * Major fills bits 16 and up, minor bits 8–15 and patch the low 8 bits: 65536 + 1792 + 10 =
     * 67338.
     */
    @JvmField val code: Int = patch + (minor shl 8) + (major shl 16)

    /**
     * Codes stay within 0..16777215, so the subtraction cannot overflow.
     */
    override fun compareTo(other: Version): Int = code - other.code

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            val otherVersion = (other as? Version) ?: return false
            return code == otherVersion.code
        }
    }

    override fun hashCode(): Int = code

    override fun toString() = "$major.$minor.$patch"

    companion object {
        @JvmField val CURRENT = Version()
    }
}
