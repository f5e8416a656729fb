/*
 * Writes SQLite files by hand in the version 3 and version 4 layouts with one row each. It then
 * opens them through Room with the same migrations MainActivity uses and checks that the row comes
 * back intact. Columns added by later versions must read as null, and the version-4 values must
 * survive.
 */
package com.example.configuradorcameras

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Uses Robolectric so a real SQLite database and Room can run in a local test.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Test fun version3And4DatabasesOpenWithRowsKept() = listOf(3, 4).forEach { v ->
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Each version gets its own file, so the two runs share no data.
        val file = ctx.getDatabasePath("v$v.db").apply { parentFile!!.mkdirs() }
        // Version 4 adds these four columns. azimuth exists only in the current entity and must
        // come from the 4→5 migration.
        val v4 = if (v == 4) ", cameraIp TEXT, rawSettingsJson TEXT, latitude REAL, longitude REAL" else ""
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, token TEXT NOT NULL, " +
                "user TEXT NOT NULL, title TEXT NOT NULL, message TEXT NOT NULL, priority INTEGER NOT NULL, " +
                "imageFileName TEXT NOT NULL, timestamp TEXT NOT NULL$v4)")
            db.execSQL("INSERT INTO notifications (token, user, title, message, priority, imageFileName, timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf("tok", "usr", "Poste $v", "msg", 1, "1.jpg", "01/01"))
            // Only the version-4 row gets values in the newer columns.
            if (v == 4) db.execSQL("UPDATE notifications SET cameraIp = ?, latitude = ?", arrayOf("10.0.0.4", -23.5))
            // Sets SQLite's user_version, which Room reads to choose the migrations to run.
            db.version = v
        }
        val room = Room.databaseBuilder(ctx, AppDatabase::class.java, file.name)
            .addMigrations(AppDatabase.MIGRATION_3_4, AppDatabase.MIGRATION_4_5).build()
        val rows = runBlocking { room.notificationDao().getAll() }
        room.close()
        // The autoincrement gives id 1. For version 3 every added column must be null; for version
        // 4 cameraIp and latitude are kept and azimuth stays null.
        assertEquals(listOf(NotificationEntity(1, "tok", "usr", "Poste $v", "msg", 1, "1.jpg", "01/01",
            cameraIp = "10.0.0.4".takeIf { v == 4 }, latitude = (-23.5).takeIf { v == 4 })), rows)
    }
}
