/*
 * Room database with one notifications table, plus migrations that add columns in place so stored
 * rows survive schema upgrades from version 3.
 */
package com.example.configuradorcameras

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 5 must equal the end version of the last migration; with exportSchema false, no schema
 * JSON is written at build time.
 */
@Database(entities = [NotificationEntity::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao

    companion object {
        /**
         * Adds four nullable columns; ALTER TABLE ADD COLUMN fills them with NULL in every
         * existing row.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE notifications ADD COLUMN cameraIp TEXT")
                database.execSQL("ALTER TABLE notifications ADD COLUMN rawSettingsJson TEXT")
                database.execSQL("ALTER TABLE notifications ADD COLUMN latitude REAL")
                database.execSQL("ALTER TABLE notifications ADD COLUMN longitude REAL")
            }
        }

        /**
         * When both migrations are registered, Room runs 3→4 and then 4→5 on a version-3 database.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE notifications ADD COLUMN azimuth REAL")
            }
        }
    }
}
