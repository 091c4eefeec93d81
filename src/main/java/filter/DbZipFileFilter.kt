package filter

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

/** Accepts the files whose name matches the pattern. */
class DbZipFileFilter(private val pattern: Pattern) : FileFilter {
    override fun accept(file: File): Boolean = pattern.matcher(file.name).matches()
}
