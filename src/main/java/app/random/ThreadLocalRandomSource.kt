package app.random

import java.util.Random

class ThreadLocalRandomSource : AbstractRandomSource() {

    val implStorage = RandomStorage()

    /**
     * Reads through implStorage on every access. No Random is cached here.
     */
    override val random: Random
        get() = implStorage.get()
}
