/*
 * Tests whether a file path starts with another path by comparing parsed roots and leading
 * segments from FilePathParser.toComponents, not raw strings.
 */
package app.files

import paths.FilePathParser
import java.io.File

open class PathPrefixes : FilePathParser() {
    companion object {
        @JvmStatic
        fun isPathPrefix(file: File, prefix: String): Boolean {
            val prefixFile = File(prefix)
            val fileComponents = FilePathParser.toComponents(file)
            val prefixComponents = FilePathParser.toComponents(prefixFile)
            return when {
                // A different root, or a prefix with more segments than the file, never matches.
                // For example, segments [a, b, c] against prefix [a, b] compare only the first two
                // segments.
                fileComponents.root != prefixComponents.root || fileComponents.segmentCount < prefixComponents.segmentCount -> false
                else -> fileComponents.segments.subList(0, prefixComponents.segmentCount) == prefixComponents.segments
            }
        }
    }
}
