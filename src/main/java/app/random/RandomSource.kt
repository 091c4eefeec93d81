package app.random

import app.platform.PlatformRandomHolder
import java.io.Serializable

/**
 * The [RandomSource] class is an abstraction layer for random generators.
 */
abstract class RandomSource {
    public abstract fun nextInt(): Int

    companion object {
        public val serializableDefault: SerializableRandomSource = SerializableRandomSource()

        internal val platformDefault: RandomSource = PlatformRandomHolder.instance.defaultRandom()
    }

    /**
     * Holds no state, and every call goes to the shared platformDefault. Deserialized copies
     * therefore use the same generator.
     */
    class SerializableRandomSource : RandomSource(), Serializable {
        override fun nextInt(): Int {
            return platformDefault.nextInt()
        }
    }
}
