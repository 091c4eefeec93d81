package tech.torbevik.tth.app.architecture.model.room

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import app.database.l_2
import app.database.r_2
import app.database.u_2
import app.goal.dao.PagerAdapterBase
import app.goal.SelectionState
import app.goal.dao.ShapeProvider
import app.goal.dao.TextStyleState
import executor.BackgroundExecutor
import filter.DbZipFileFilter
import app.goal.dao.PagedItems
import util.FileBackupZipper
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
 * Room-style base class whose concrete implementation is found by reflection in buildDatabase, as
 * a class named "<ClassName>_Impl" in the same package.
 */
abstract class AppDatabase: l_2(){
    abstract val historyDao: SelectionState
    abstract val categoryDao: TextStyleState
    abstract val categoryDao2: PagerAdapterBase
    abstract val levelDao: ShapeProvider
    abstract val settingsDao: PagedItems

    // Companion defines static members
    companion object {

        // INSTANCE will keep a reference to any database returned via getInstance.  This will help us avoid repeatedly initializing the database, which is expensive
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Synchronized on the companion so concurrent first callers build only one database; later
         * calls return the cached INSTANCE without building.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                INSTANCE = buildDatabase(context)
                try {
                    // The pause runs only on the call that builds the database, and runs while the
                    // lock is held, so other callers wait for it too.
                    Thread.sleep(250)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            return INSTANCE
        }

        // Seeds the default data in the background when the database is created
        private class SeedCallback(private val context: Context) : l_2.a_2() {
            /**
             * Seeding is handed to BackgroundExecutor, and DatabaseSeeder calls getInstance
             * itself, so it waits on the same lock as any build still in progress.
             */
            override fun a(db: i1.c_2) {
                BackgroundExecutor.execute(DatabaseSeeder(context))
            }
        }

        /**
         * Order matters: clear old cache copies and old zips, close the live database, copy its
         * files into the cache, then zip them. Returns false if the copy or the zip step fails.
         */
        fun backupDatabase(context: Context): Boolean{
            var success: Boolean = false

            val cacheFiles = arrayOf(
                File(context.cacheDir, "TTHDatabase.db"),
                File(context.cacheDir, "TTHDatabase.db-shm"),
                File(context.cacheDir, "TTHDatabase.db-wal"),
            )

            // The stale copies are removed first because the -shm and -wal files are copied only
            // when they exist, and all three cache paths are zipped later.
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

            val cacheDirPath: String = context.cacheDir.canonicalPath
            // Every file in the cache directory that the filter accepts for the .zip pattern is
            // deleted, so at most one backup zip is left after this call.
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

            // Because INSTANCE is non-null here, getInstance returns it without building a new
            // one.
            if (INSTANCE != null) {
                val appDB = getInstance(context)
                // close the open database before its files are copied
                appDB?.d()
                // The next getInstance call builds a fresh database, including the pause.
                INSTANCE = null
            }

            val databaseDirPathFull = "${context.applicationInfo.dataDir}/databases"
            val databaseFile = File(databaseDirPathFull, "TTHDatabase.db")
            val databaseFileShm = File(databaseFile.parent, "TTHDatabase.db-shm")
            val databaseFileWal = File(databaseFile.parent, "TTHDatabase.db-wal")

            val cachedFile = File(context.cacheDir, "TTHDatabase.db")  // destination (cached)
            val cachedFileShm = File(cachedFile.parent, "TTHDatabase.db-shm")
            val cachedFileWal = File(cachedFile.parent, "TTHDatabase.db-wal")

            try {
                val fbz = FileBackupZipper()
                // The main file is always copied. Any exception from the three copies makes the
                // whole backup return false before zipping.
                fbz.copyFile(databaseFile, cachedFile)
                if (databaseFileShm.exists()) {
                    fbz.copyFile(databaseFileShm, cachedFileShm)
                }
                if (databaseFileWal.exists()) {
                    fbz.copyFile(databaseFileWal, cachedFileWal)
                }
                success = true
            } catch (ex: Exception) {
                success = false
                Log.e("AppDatabase", "Error performing backupDB method.", ex)
            }
            if(!success){return false}

            Log.d("AppDatabase", "backupDB: Zipping files...")
            try {
                val fbz = FileBackupZipper()
                // The timestamp is fixed-width to the millisecond, so names in one locale sort in
                // creation order.
                val SDF: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                // The -shm and -wal entries may not exist when the source database had none.
                val fileList = arrayOf(cachedFile, cachedFileShm, cachedFileWal)

                val zipFile = File(context.cacheDir, SDF.format(Calendar.getInstance().time) +  "_tth_backup.zip")
                if (!fbz.zipFiles(fileList, zipFile)){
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
         * Builds a new database without storing it in INSTANCE. Only getInstance caches the
         * result.
         */
        fun buildDatabase(context: Context): AppDatabase{
            val helperFactory = j1.c_2()
            val migrations = l_2.b_2()
            val callback = SeedCallback(context)
            val callbacks: List<l_2.a_2> = arrayListOf(callback)
            if (context == null) {
                throw IllegalArgumentException("Cannot provide null context for the database.")
            }
            val queryExecutor: Executor = k.a_2.d
            val transactionExecutor: Executor = k.a_2.d
            // ActivityManager is used only to choose the journal mode. Low-RAM devices, or no
            // manager, get 2, so write-ahead logging is off.
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

            // 3 enables write-ahead logging below
            val journalMode: Int =
                if (manager == null || manager.isLowRamDevice) 2 else 3

            val configuration = d1.b_2(
                context,
                "TTHDatabase.db",
                helperFactory,
                migrations,
                callbacks,
                true,
                journalMode,
                queryExecutor,
                transactionExecutor
            )

            val fullPackage = AppDatabase::class.java.getPackage().name
            val canonicalName = AppDatabase::class.java.canonicalName
            val postPackageName = if (fullPackage.isEmpty()) {
                canonicalName
            } else {
                canonicalName.substring(fullPackage.length + 1) // offset (+1) for extra the .
            }

            // Worked example: package "tech.torbevik.tth.app.architecture.model.room" and
            // canonical name ending ".AppDatabase" give "AppDatabase", so the implementation is
            // "AppDatabase_Impl". Nested dots become underscores.
            val implName = postPackageName.replace('.', '_') + "_Impl"
            // Reflection failures are rethrown as RuntimeException naming the missing or
            // inaccessible class.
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
            val db: AppDatabase = instance as AppDatabase
            val openHelper = db.f(configuration)
            db.d = openHelper

            val requiredAutoMigrationSpecSpecs: Set<Class<out e1.a_2>> =
                db.h()
            val usedSpecs = BitSet()
            // Each required spec class must match a provided spec by type. The search runs from
            // the end, so the last matching entry wins. Matches are marked in usedSpecs.
            for (requiredAutoMigrationSpec in requiredAutoMigrationSpecSpecs) {
                var foundIndex = -1
                for (i in configuration.g.indices.reversed()) {
                    val spec = configuration.g[i]
                    if (requiredAutoMigrationSpec.isAssignableFrom(spec.javaClass)) {
                        foundIndex = i
                        usedSpecs.set(i)
                        break
                    }
                }
                if (foundIndex < 0) {
                    throw IllegalArgumentException("A required auto migration spec ("
                                + requiredAutoMigrationSpec.canonicalName
                                + ") is missing in the database configuration.")
                }
                db.h[requiredAutoMigrationSpec] = configuration.g[foundIndex] as e1.a_2
            }

            // Check if all specs are actually used
            for (i in configuration.g.indices.reversed()) {
                if (!usedSpecs[i]) {
                    throw IllegalArgumentException(
                        "Unexpected auto migration specs found. "
                                + "Annotate AutoMigrationSpec implementation with "
                                + "@ProvidedAutoMigrationSpec annotation or remove this "
                                + "spec from the builder."
                    )
                }
            }

            // Register each auto migration unless a migration from the same version exists
            for (requiredMigrationProperty in db.g()) {
                val backingDatabaseVersion = 0

                if (!Collections.unmodifiableMap(configuration.d.a).containsKey(backingDatabaseVersion)) {
                    val migrationContainer = configuration.d
                    val migrationList = arrayOf(requiredMigrationProperty as e1.b_2)
                    for (migration in migrationList) {
                        var targetMap: TreeMap<Int, e1.b_2>? = migrationContainer.a[backingDatabaseVersion]
                        if (targetMap == null) {
                            targetMap = TreeMap()
                            migrationContainer.a[backingDatabaseVersion] = targetMap
                        }
                        val existing = targetMap[backingDatabaseVersion]
                        if (existing != null) {
                            Log.w("ROOM", "Overriding migration $existing with $migration")
                        }
                        targetMap[backingDatabaseVersion] = migration
                    }
                }
            }

            // configure delegating helpers
            val config: r_2? = db.q(r_2::class.java, db.d)
            if (config != null) {
                config.t = configuration
            }
            val delegate: d1.a_2? = db.q(d1.a_2::class.java, db.d)
            if (delegate != null) {
                // Auto-closing open helpers are not supported
                throw NullPointerException()
            }

            // Write-ahead logging is enabled only when the journal mode chosen above is 3.
            db.d.setWriteAheadLoggingEnabled(configuration.i == 3)
            // copy the remaining settings of the configuration into the database
            db.g = configuration.e
            db.b = configuration.j
            db.c = u_2(configuration.k)
            db.f = configuration.h

            val requiredTypeConverters: Map<Class<*>, List<Class<*>>> =
                db.i()
            // The same BitSet is reused for type converters and is cleared so auto-migration marks
            // don't count here.
            usedSpecs.clear()
            // Each converter class required for an entity must match a provided converter. The
            // last match wins and is stored in db.l under the required class.
            for ((key, value) in requiredTypeConverters) {
                for (converter in value) {
                    var foundIndex = -1
                    for (i in configuration.f.indices.reversed()) {
                        val typeConverter = configuration.f[i]
                        if (converter.isAssignableFrom(typeConverter.javaClass)) {
                            foundIndex = i
                            usedSpecs.set(i)
                            break
                        }
                    }
                    if (foundIndex < 0) {
                        throw IllegalArgumentException(
                            "A required type converter ("
                                        + converter
                                        + ") for "
                                        + key.canonicalName
                                        + " is missing in the database configuration."
                            )
                    }
                    db.l[converter] = configuration.f[foundIndex]
                }
            }

            // Check if all type converters are used
            for (i in configuration.f.indices.reversed()) {
                // A provided converter that no requirement matched makes the build throw.
                if (!usedSpecs[i]) {
                    throw IllegalArgumentException(
                        "Unexpected type converter " + configuration.f[i] + ". "
                                    + "Annotate TypeConverter class with @ProvidedTypeConverter annotation "
                                    + "or remove this converter from the builder."
                            )
                }
            }

            db.d.K().p(i1.a_2())

            return db
        }

        /**
         * Returns null when the path is missing or not a directory. Otherwise it returns whatever
         * listFiles returns, which may be empty or null, so callers must null-check.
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
         * Deletes only the main database file, not its -shm or -wal files. An absent file counts
         * as success.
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
         * Removes the "userBackup" directory under the cache directory.
         */
        fun clearUserBackup(context: Context){
            val backUpPath = context.cacheDir.canonicalPath + "/userBackup"
            val backUpDir = File(backUpPath)
            FileBackupZipper().deleteDirectory(backUpDir)
        }
    }

}
