/*
 * Moves Room database files between a user-chosen document and the app's databases folder.
 * saveUserBackup extracts the document into cacheDir/userBackup, and restoreDatabase copies
 * TTHDatabase.db from there, with any -shm and -wal files, over the live ones. restoreDatabase
 * therefore needs saveUserBackup to run first, and rollbackDatabase copies a second set back the
 * same way.
 */
package app.viewmodel2

import android.app.Application
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.util.Log
import app.files.FileBackupZipper
import app.files.PathPrefixes
import app.text.PathStrings
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * target must be an Application; the database methods cast it.
 */
class DatabaseBackupManager(target: Any) {
	
	private val target = target

	val context: Application get() = target as Application
	
	constructor(context: Application) : this(context as Any)
	
	/**
	 * Returns true only when backupDatabase and deleteDatabaseFile succeed and every copy
	 * completes. Each failure is logged and returns false without undoing earlier steps.
	 */
	fun restoreDatabase(): Boolean {
		val manager = AppDatabase
		val context = target as Application
		manager.backupDatabase(context).let {
			if(it) {
				val isDeleted = manager.deleteDatabaseFile(context)
				if(isDeleted) {
					// The cached instance is closed and forgotten before its files are
					// overwritten, so no open connection holds the old ones.
					if(AppDatabase.INSTANCE != null) {
						manager.getInstance(context)?.close()
						AppDatabase.INSTANCE = null
					}
					// The source is the extraction in cacheDir/userBackup and the destination is
					// <dataDir>/databases.
					val file = File("${context.cacheDir.canonicalPath}/userBackup", "TTHDatabase.db")
					val shmFile = File(file.parent, "TTHDatabase.db-shm")
					val walFile = File(file.parent, "TTHDatabase.db-wal")
					val targetLocation = File("${context.applicationInfo.dataDir}/databases")
					val tthDB = File(targetLocation, "TTHDatabase.db")
					val shm = File(tthDB.parent, "TTHDatabase.db-shm")
					val wal = File(tthDB.parent, "TTHDatabase.db-wal")
					try {
						FileBackupZipper().let {
							FileBackupZipper.copyFile(it, file, tthDB)
							// The main file is always copied, while -shm and -wal are copied only
							// if present. Any exception returns false.
							if(shmFile.exists())
								FileBackupZipper.copyFile(it, shmFile, shm)
							if(walFile.exists())
								FileBackupZipper.copyFile(it, walFile, wal)
						}
					} catch(e: Exception) {
						Log.e("AppDatabase", "Error performing restoreDB method.", e)
						return false
					}
					Log.d("AppDatabase", "restoreDBs: cleaning user backup files...")
					// Backup files are cleared only after all copies succeed.
					manager.clearUserBackup(context)
					Log.d("AppDatabase", "restoreDB: Job done.")
					return true
				} else {
					Log.e("AppDatabase", "Database folder couldn't be deleted. Restore operation can't continue.")
					return false
				}
			} else {
				Log.e("AppDatabase", "Database backup couldn't be done.")
				return false
			}
		}
	}
	
	/**
	 * Performs the same copy as restoreDatabase, but from cacheDir itself and with no backup or
	 * delete step first.
	 */
	fun rollbackDatabase(): Boolean {
		val manager = AppDatabase
		val context = target as Application
		if(AppDatabase.INSTANCE != null) {
			manager.getInstance(context)?.close()
			AppDatabase.INSTANCE = null
		}
		val file = File("${context.cacheDir.canonicalPath}", "TTHDatabase.db")
		val shmFile = File(file.parent, "TTHDatabase.db-shm")
		val walFile = File(file.parent, "TTHDatabase.db-wal")
		val targetLocation = File("${context.applicationInfo.dataDir}/databases")
		val tthDB = File(targetLocation, "TTHDatabase.db")
		val shm = File(tthDB.parent, "TTHDatabase.db-shm")
		val wal = File(tthDB.parent, "TTHDatabase.db-wal")
		try {
			FileBackupZipper().let {
				FileBackupZipper.copyFile(it, file, tthDB)
				if(shmFile.exists())
					FileBackupZipper.copyFile(it, shmFile, shm)
				if(walFile.exists())
					FileBackupZipper.copyFile(it, walFile, wal)
			}
		} catch(e: Exception) {
			Log.e("AppDatabase", "Error performing rollbackDB method.", e)
			return false
		}
		Log.d("AppDatabase", "rollbackDB: Job done.")
		return true
	}
	
	/**
	 * Returns whether userBackup/TTHDatabase.db exists at the end. Unzip errors are logged and
	 * swallowed, so that check is the only success signal.
	 */
	fun saveUserBackup(userBackupUri: Uri): Boolean {
		val manager = AppDatabase
		val context = target as Application
		manager.clearUserBackup(context)
		val path = "${context.cacheDir.canonicalPath}/userBackup"
		// mkdir creates only the last level, which is enough because getCacheDir already ensures
		// cacheDir exists.
		val userBackupPath = File(path).let {
			if(!it.exists()) {
				it.mkdir()
			}
			it
		}
		val zipper = FileBackupZipper()
		val virtualFilesStorage = "${context.cacheDir.canonicalPath}/userBackup/virtualFiles"
		// Only this File's name is used; the content always comes from openInputStream on the URI.
		var file: File? = null
		// For document URIs the flags column is read, and a missing cursor row counts as flags 0,
		// which means not virtual.
		val isVirtual = if(DocumentsContract.isDocumentUri(context, userBackupUri)) {
			val cursor = context.contentResolver.query(userBackupUri, arrayOf(DocumentsContract.Document.COLUMN_FLAGS), null, null, null)!!
			val documentFlag = if(cursor.moveToFirst()) {
				cursor.getInt(0)
			} else {
				0
			}
			cursor.close()
			// FLAG_VIRTUAL_DOCUMENT exists from API 24, so older versions fall back to
			// isLocalFile.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				zipper.isLocalFile(userBackupUri)
			} else {
				(documentFlag and DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0
			}
		} else {
			false
		}
		if(isVirtual || zipper.isLocalFile(userBackupUri)) {
			val virtualFile = zipper.getFileFromUri(context, userBackupUri, virtualFilesStorage)
			if(virtualFile != null) {
				file = File(PathStrings.normalizePath(virtualFile.canonicalPath))
			}
		} else {
			// Other URIs try their raw path first and go through getFileFromUri only when that
			// path does not exist.
			val uriPath = userBackupUri.path
			if(uriPath != null) {
				val f = File(PathStrings.normalizePath(uriPath))
				file = if(!f.exists()) {
					zipper.getFileFromUri(context, userBackupUri, virtualFilesStorage)?.let {
						File(PathStrings.normalizePath(it.canonicalPath))
					}
				} else {
					f
				}
			}
		}
		
		// Copies the whole stream, held in memory by readBytes, into userBackup under the resolved
		// name; for example, backup.zip becomes userBackup/backup.zip and replaces any older copy.
		// A null file or stream skips the copy.
		context.contentResolver.openInputStream(userBackupUri).let { 
			if(file != null && it != null) {
				Log.d("AppDatabase", "saveUserBackup: Preparing to copy userBK files to $userBackupPath")
				val userBackupDbFile = File(userBackupPath, file.name)
				if(userBackupDbFile.exists()) {
					userBackupDbFile.delete()
				}
				val bytes = it.readBytes()
				val fos = FileOutputStream(userBackupDbFile)
				fos.write(bytes)
				it.close()
				fos.close()
			} else {
				Log.e("AppDatabase", "saveUserBackup: File is null. Check getFileFromUri method. $file")
			}
		}
		// Only the first zip found in userBackup is extracted, and it is extracted into that same
		// folder.
		manager.getDbZipFiles("${context.cacheDir.canonicalPath}/userBackup")?.let {
			val path = "${context.cacheDir.canonicalPath}/userBackup"
			val zip = it[0]
			/** Start unzip process */
			val targetLocation = File(path).let {
				if(!it.exists()) {
					it.mkdir()
				}
				it
			}
			try {
				val zipStream = ZipInputStream(FileInputStream(zip))
				try {
					var entry: ZipEntry? = null
					// The also block stores each entry for the loop body, and the loop ends when
					// nextEntry returns null.
					while(zipStream.nextEntry?.also {
							entry = it
						} != null) {
						val fileName = entry!!.name
						if(entry!!.isDirectory) {
							val unzipFile = File(targetLocation.canonicalPath, fileName)
							// An entry resolving outside the folder, for example ../x, throws
							// SecurityException, which the outer catch logs, ending extraction.
							if(!unzipFile.canonicalPath.startsWith(targetLocation.canonicalPath)) {
								throw SecurityException("Zip Path Traversal Vulnerability")
							}
							if(!unzipFile.exists()) {
								unzipFile.mkdir()
							}
							continue
						}
						val unzipFile = File(targetLocation.canonicalPath, fileName)
						if(!PathPrefixes.isPathPrefix(unzipFile, targetLocation.canonicalPath)) {
							throw SecurityException("Zip Path Traversal Vulnerability")
						}
						val fos = FileOutputStream(unzipFile)
						try {
							// Copies one byte per read until -1 marks the end of the entry.
							var byteValue: Int = (zipStream.read())
							while(byteValue != -1) {
								fos.write(byteValue)
								byteValue = (zipStream.read())
							}
						} finally {
							fos.close()
						}
						zipStream.closeEntry()
					}
				} finally {
					zipStream.close()
				}
				Log.d("FileUtils", "unzip: Job done.")
			} catch(e: Exception) {
				Log.e("FileUtils", "Error on unzip method.", e)
			}
		}
		
		// This path is the outer userBackup path, since the one declared inside let is out of
		// scope here.
		return File(path, "TTHDatabase.db").exists()
	}
}
