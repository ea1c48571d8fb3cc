/*
 * Provides a single process-wide Room database holding the Session table, created on first
 * request. Each migration adds one column that Session gained, with a default so existing rows
 * stay valid, and Room chains them to reach version 5 from any older version. If no path fits, the
 * database is dropped and rebuilt, losing the stored sessions.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.meizu.flyme.appstore.appmanager.util.LogUtil

/**
 * Raising version needs a matching Migration in ALL_MIGRATIONS, otherwise the destructive fallback
 * wipes the table.
 */
@Database(entities = [Session::class], version = 5)
abstract class SessionDatabase : RoomDatabase() {

    abstract fun sessionDao(): SessionDao

    companion object {
        private const val TAG = "SessionDatabase"
        private const val DB_SESSION = "download_session.db"

        /**
         * Volatile so the double-checked test in getDatabase sees a fully built instance from
         * other threads.
         */
        @Volatile
        private var INSTANCE: SessionDatabase? = null

        // 动态数据库的版本升级，需要更改Session类的字段记得同步增加迁移类
        private val Migration_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                LogUtil.i(TAG, "migrate from 1 to 2")
                // NOT NULL DEFAULT 0 matches the non-null Long in Session; Room checks the table
                // against the entity after migrating, so these definitions must agree.
                database.execSQL("ALTER TABLE Session  ADD COLUMN splitPosition INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE Session  ADD COLUMN viceFile TEXT")
            }
        }

        private val Migration_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                LogUtil.i(TAG, "migrate from 2 to 3")
                database.execSQL("ALTER TABLE Session  ADD COLUMN createdTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val Migration_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                LogUtil.i(TAG, "migrate from 3 to 4")
                database.execSQL("ALTER TABLE Session  ADD COLUMN beyondQueue INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val Migration_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                LogUtil.i(TAG, "migrate from 4 to 5")
                database.execSQL("ALTER TABLE Session  ADD COLUMN duration INTEGER NOT NULL DEFAULT 0")
            }
        }

        // 所有升级方式写进去
        private val ALL_MIGRATIONS = arrayOf(Migration_1_2, Migration_2_3, Migration_3_4, Migration_4_5)

        fun getDatabase(context: Context): SessionDatabase? {
            if (INSTANCE == null) {
                synchronized(SessionDatabase::class.java) {
                    if (INSTANCE == null) {
                        // Uses the application context so the singleton does not keep an Activity
                        // alive.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, SessionDatabase::class.java, DB_SESSION)
                                .addMigrations(*ALL_MIGRATIONS)
                                .fallbackToDestructiveMigration()
                                .build()
                    }
                }
            }
            return INSTANCE
        }
    }
}
