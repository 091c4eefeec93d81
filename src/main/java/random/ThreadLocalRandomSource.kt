package random

import app.random.BaseRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : BaseRandomSource() {

    /**
     * Returns the calling thread's instance, so a Random taken here must stay on that thread.
     */
    override fun createRandom(): Random = ThreadLocalRandom.current()
}
