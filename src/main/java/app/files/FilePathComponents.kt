/*
 * Holds a path split into its root and an ordered list of segments.
 */
package app.files

import java.io.File

data class FilePathComponents(
    val root: File,
    val segments: List<File>
) {
    val segmentCount: Int
        get() = segments.size
}
