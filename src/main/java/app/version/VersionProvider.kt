package app.version

import androidx.lifecycle.s_2

/**
 * Implementations hand out the app's VersionInfo via getVersion.
 */
interface VersionProvider : s_2 {

    fun getVersion(): VersionInfo

}
