package app.version

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * Implementations hand out the app's SavedStateRegistry via getVersion.
 */
interface VersionProvider : LifecycleOwner {

    fun getVersion(): SavedStateRegistry

}
