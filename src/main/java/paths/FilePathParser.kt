package paths

import app.files.FilePathComponents
import java.io.File

open class FilePathParser {
    companion object {
        /** Splits a path into its root ("/" or "") and its name segments. */
        @JvmStatic
        fun toComponents(file: File): FilePathComponents {
            val path = file.path
            val root = if (path.startsWith(File.separator)) File.separator else ""
            val rest = path.substring(root.length)
            return FilePathComponents(File(root), if (rest.isEmpty()) emptyList() else rest.split(File.separatorChar).map { File(it) })
        }
    }
}
