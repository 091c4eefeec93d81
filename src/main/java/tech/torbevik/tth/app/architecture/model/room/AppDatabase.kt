/*
 * Keeps one shared database instance for the app, builds it by hand from a configuration plus a
 * class loaded by name, and offers file-level maintenance around it. Building opens the database
 * at once, so on first creation SeedCallback queues DatabaseSeeder on BackgroundExecutor, which
 * calls back into getInstance. backupDatabase clears old cache copies and zips, closes and drops
 * the shared instance, copies the live files into the cache directory and zips them under a
 * timestamped name. Because INSTANCE is set to null there, the next getInstance call builds and
 * opens a new instance.
 */
package tech.torbevik.tth.app.architecture.model.room

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.goal.dao.CounterDao
import app.goal.GoalWithCounterDao
import app.goal.dao.GameLevelDao
import app.goal.dao.GoalTypeDao
import executor.BackgroundExecutor
import filter.DbZipFileFilter
import app.goal.dao.GoalDao
import app.files.FileBackupZipper
import java.io.File
import java.text.SimpleDateFormat
import java.util.BitSet
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.Executor
import java.util.regex.Pattern

/**
 * The DAO accessors stay abstract here; the class that buildDatabase loads by name supplies their
 * bodies.
 */
abstract class AppDatabase: RoomDatabase(){
    abstract val goalWithCounterDao: GoalWithCounterDao
    abstract val categoryDao: GoalTypeDao
    abstract val counterDao: CounterDao
    abstract val levelDao: GameLevelDao
    abstract val goalDao: GoalDao

    // Companion defines static members
    companion object {

        // INSTANCE will keep a reference to any database returned via getInstance.  This will help us avoid repeatedly initializing the database, which is expensive
        @Volatile
        var INSTANCE: AppDatabase? = null

        /**
         * Synchronized, so concurrent first callers build only one instance; later calls return
         * the stored one without sleeping. An interrupted sleep is only printed, and the instance
         * is still returned.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                INSTANCE = buildDatabase(context)
                try {
                    Thread.sleep(250)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            return INSTANCE
        }

        // Seeds the default data in the background when the database is created
        private class SeedCallback(private val context: Context) : RoomDatabase.Callback() {
            /**
             * Runs only when the database file is first created, inside buildDatabase while
             * getInstance holds its lock, so the seeder thread blocks in getInstance until that
             * first call has stored INSTANCE.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                BackgroundExecutor.execute(DatabaseSeeder(context))
            }
        }

        /**
         * Returns true only when the copy and the zip both succeed; any failure is logged and
         * returns false.
         */
        fun backupDatabase(context: Context): Boolean{
            var success: Boolean = false

            // Deleting earlier copies first means a -shm or -wal file from an older run cannot be
            // zipped beside a newer main file when the live database has no such file.
            val cacheFiles = arrayOf(
                File(context.cacheDir, "TTHDatabase.db"),
                File(context.cacheDir, "TTHDatabase.db-shm"),
                File(context.cacheDir, "TTHDatabase.db-wal"),
            )

            for (file in cacheFiles){
                if (file.exists()) {
                    if (file.delete()) {
                        Log.d("AppDatabase", "clearDBCacheFiles: file deleted = ${file.canonicalPath}")
                    }else{
                        Log.d("AppDatabase", "clearDBCacheFiles: file NOT deleted = ${file.canonicalPath}")
                    }
                }else{
                    Log.d("AppDatabase", "clearDBCacheFiles: file not exists = ${file.canonicalPath}")
                }
            }

            // Removes every .zip found in the cache directory, so after a successful run the new
            // archive is the only one there; a null result (directory missing) skips this step.
            val cacheDirPath: String = context.cacheDir.canonicalPath
            val zipFiles = getDbZipFiles(cacheDirPath)

            if (zipFiles != null) {
                for (zipFile in zipFiles){
                    if (zipFile.exists()){
                        if (zipFile.delete()){
                            Log.d("AppDatabase", "clearDBZipFiles: file deleted = ${zipFile.canonicalPath}")
                        }else{
                            Log.d("AppDatabase", "clearDBZipFiles: file NOT deleted = ${zipFile.canonicalPath}")
                        }
                    }else{
                        Log.d("AppDatabase", "clearDBZipFiles: file not exists = ${zipFile.canonicalPath}")
                    }
                }
            }

            // Dropping the reference makes the next getInstance call rebuild and reopen the
            // database.
            if (INSTANCE != null) {
                val appDB = getInstance(context)
                // close the open database before its files are copied
                appDB?.close()
                INSTANCE = null
            }

            // The live files sit in the app's data directory under databases; -shm and -wal are
            // copied only if present, since TRUNCATE journal mode may leave none.
            val databaseDirPathFull = "${context.applicationInfo.dataDir}/databases"
            val databaseFile = File(databaseDirPathFull, "TTHDatabase.db")
            val databaseFileShm = File(databaseFile.parent, "TTHDatabase.db-shm")
            val databaseFileWal = File(databaseFile.parent, "TTHDatabase.db-wal")

            val cachedFile = File(context.cacheDir, "TTHDatabase.db")  // destination (cached)
            val cachedFileShm = File(cachedFile.parent, "TTHDatabase.db-shm")
            val cachedFileWal = File(cachedFile.parent, "TTHDatabase.db-wal")

            try {
                val zipper = FileBackupZipper()
                zipper.copyFile(databaseFile, cachedFile)
                if (databaseFileShm.exists()) {
                    zipper.copyFile(databaseFileShm, cachedFileShm)
                }
                if (databaseFileWal.exists()) {
                    zipper.copyFile(databaseFileWal, cachedFileWal)
                }
                success = true
            } catch (ex: Exception) {
                success = false
                Log.e("AppDatabase", "Error performing backupDB method.", ex)
            }
            // Zipping is attempted only after every copy has succeeded.
            if(!success){return false}

            Log.d("AppDatabase", "backupDB: Zipping files...")
            try {
                val zipper = FileBackupZipper()
                // Gives a 17-digit timestamp from year down to milliseconds, so backups made in
                // different milliseconds get different zip names.
                val timestampFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                val fileList = arrayOf(cachedFile, cachedFileShm, cachedFileWal)

                val zipFile = File(context.cacheDir, timestampFormat.format(Calendar.getInstance().time) +  "_tth_backup.zip")
                // zipFiles signals failure by returning false, and it gets the same false result
                // as a thrown exception.
                if (!zipper.zipFiles(fileList, zipFile)){
                    Log.e("AppDatabase", "Error performing backupDB method (Zip files failed).")
                    return false
                }
            } catch (ex: Exception) {
                Log.e("AppDatabase", "Error performing backupDB method (Zipping files).", ex)
                return false
            }

            Log.d("AppDatabase", "backupDB: Job done.")
            return true

        }

        /**
         * Assembles the configuration, loads and instantiates the implementing class by name,
         * initialises it and opens it. It throws RuntimeException when that class is missing or
         * cannot be created.
         */
        fun buildDatabase(context: Context): AppDatabase{
            val helperFactory = FrameworkSQLiteOpenHelperFactory()
            val migrations = RoomDatabase.MigrationContainer()
            val callback = SeedCallback(context)
            val callbacks: List<RoomDatabase.Callback> = arrayListOf(callback)
            if (context == null) {
                throw IllegalArgumentException("Cannot provide null context for the database.")
            }
            // Queries and transactions share the same IO executor.
            val queryExecutor: Executor = ArchTaskExecutor.getIOThreadExecutor()
            val transactionExecutor: Executor = ArchTaskExecutor.getIOThreadExecutor()
            // ActivityManager is used only to choose the journal mode. Low-RAM devices, or no
            // manager, get TRUNCATE, so write-ahead logging is off.
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

            // WRITE_AHEAD_LOGGING enables write-ahead logging in init
            val journalMode: RoomDatabase.JournalMode =
                if (manager == null || manager.isLowRamDevice) RoomDatabase.JournalMode.TRUNCATE else RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING

            // The empty migration container registers no migrations, and the seeding callback is
            // the only callback.
            val configuration = DatabaseConfiguration(
                context,
                "TTHDatabase.db",
                helperFactory,
                migrations,
                callbacks,
                true,
                journalMode,
                queryExecutor,
                transactionExecutor,
                null, false, false, null, null, null, null, null, emptyList(), emptyList()
            )

            val fullPackage = AppDatabase::class.java.getPackage().name
            val canonicalName = AppDatabase::class.java.canonicalName
            // With no package, the canonical name is already the bare class name and is used
            // whole.
            val postPackageName = if (fullPackage.isEmpty()) {
                canonicalName
            } else {
                canonicalName.substring(fullPackage.length + 1) // offset (+1) for extra the .
            }

            // Worked example: package "tech.torbevik.tth.app.architecture.model.room" and
            // canonical name ending ".AppDatabase" give "AppDatabase", so the implementation is
            // "AppDatabase_Impl". Nested dots become underscores.
            val implName = postPackageName.replace('.', '_') + "_Impl"
            // Calls the no-argument constructor; each reflection failure is rethrown as a
            // RuntimeException that names the class.
            val instance: Any = try {
                if (fullPackage.isEmpty()) {
                    Class.forName(implName, true, AppDatabase::class.java.classLoader)
                } else {
                    Class.forName("$fullPackage.$implName", true, AppDatabase::class.java.classLoader)
                }.newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("cannot find implementation for " +
                        AppDatabase::class.java.canonicalName + ". " + implName +
                        " does not exist")
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor"
                        + AppDatabase::class.java.canonicalName)
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of "
                        + AppDatabase::class.java.canonicalName)
            }
            // The cast throws ClassCastException if the loaded class is not an AppDatabase.
            val db: AppDatabase = instance as AppDatabase
            // Room's own setup: open helper, executors, journal mode and callbacks.
            db.init(configuration)

            // Opens the database now, so the create callback (the seeding) runs at once.
            db.openHelper.writableDatabase

            return db
        }

        /**
         * Returns null when the path is missing or not a directory. Otherwise it returns the files
         * that DbZipFileFilter accepts with a pattern matching any name ending in .zip. That
         * result may be empty, or null if the listing fails.
         */
        fun getDbZipFiles(dirPathFull: String): Array<File>? {
            val backupDIR = File(dirPathFull)
            if (backupDIR.exists() && backupDIR.isDirectory) {
                val zipFilePattern = Pattern.compile(".*\\.zip")
                val fileFilter = DbZipFileFilter(zipFilePattern)
                val files = backupDIR.listFiles(fileFilter)
                if (files == null || files.size == 0) {
                    Log.d("AppDatabase", "getDBZipFiles: No file found.")
                }else{
                    Log.d("AppDatabase", "getDBZipFiles: ${files.size} files found.")
                }

                return files;
            }
            return null
        }

        /**
         * Returns true when the main .db file is deleted or was already absent, and false only
         * when deletion fails. It touches neither the -shm and -wal files nor INSTANCE.
         */
        fun deleteDatabaseFile(context: Context): Boolean{
            var success = true
            val databaseDirPathFull = "${context.applicationInfo.dataDir}/databases"
            val databaseFile = File(databaseDirPathFull, "TTHDatabase.db")

            if (databaseFile.exists()) {
                if (databaseFile.delete()) {
                    success = true
                    Log.d("AppDatabase", "Database deleted")
                } else {
                    success = false
                    Log.d("AppDatabase", "Failed to delete database")
                }
            }else {
                success = true
                Log.d("AppDatabase", "Database folder not exists")
            }

            return success
        }

        /**
         * Empties every table and keeps the schema, so the seeder can fill it again.
         */
        fun clearDatabase(context: Context) {
            // The !! throws NullPointerException if getInstance yields null.
            getInstance(context)!!.clearAllTables()
        }

        /**
         * Removes the userBackup directory under the cache directory through FileBackupZipper.
         */
        fun clearUserBackup(context: Context){
            val backUpPath = context.cacheDir.canonicalPath + "/userBackup"
            val backUpDir = File(backUpPath)
            FileBackupZipper().deleteDirectory(backUpDir)
        }
    }

}
