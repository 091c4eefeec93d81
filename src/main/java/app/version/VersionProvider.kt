package app.version

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry as VersionInfo

/**
 * Implementations hand out the app's VersionInfo via getVersion.
 */
interface VersionProvider : LifecycleOwner {

    fun getVersion(): VersionInfo

}
