package executor

import crash.CrashReporter
import java.util.concurrent.Executors

/**
 * Runs the app's database, file and widget tasks off the main thread. A task that throws is
 * reported, so one failed task does not end the process.
 */
object BackgroundExecutor {
    private val executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute {
            try {
                task()
            } catch (e: Exception) {
                CrashReporter.report("BackgroundExecutor: a task failed.", e)
            }
        }
    }
}
