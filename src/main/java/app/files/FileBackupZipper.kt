package app.files

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * File helpers of the database backup: copy, zip, delete, and copy a picked document to a file.
 */
class FileBackupZipper {
    fun copyFile(source: File, target: File) {
        source.copyTo(target, overwrite = true)
    }

    /**
     * Zips the files that exist (a database may have no -shm or -wal file); false on any error.
     */
    fun zipFiles(files: Array<File>, zipFile: File): Boolean = try {
        ZipOutputStream(zipFile.outputStream()).use { zip ->
            for (file in files.filter { it.exists() }) {
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        true
    } catch (e: Exception) {
        false
    }

    fun deleteDirectory(directory: File): Boolean = directory.deleteRecursively()

    fun isLocalFile(uri: Uri): Boolean = uri.scheme == "file"

    /**
     * Copies the document at uri into dirPath under its display name; null when it can't be read.
     */
    fun getFileFromUri(context: Context, uri: Uri, dirPath: String): File? = try {
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: File(uri.path ?: "backup").name
        val file = File(File(dirPath).apply { mkdirs() }, name)
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        null
    }

    companion object {
        /** The same copy, in the static form that the restore code calls. */
        fun copyFile(zipper: FileBackupZipper, source: File, target: File) = zipper.copyFile(source, target)
    }
}
