/*
 * Holds the Room table of records waiting to be sent, plus its DAO. Rows come back oldest first by
 * generated id and are deleted one id at a time, so a caller can work through the queue in
 * insertion order.
 */
package com.example.configuradorcameras

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query

/** One stored installation record, kept until it is sent; the last five columns came with versions 4 and 5. */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val token: String,
    val user: String,
    val title: String,
    val message: String,
    val priority: Int,
    val imageFileName: String,
    val timestamp: String,
    val cameraIp: String? = null,
    val rawSettingsJson: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val azimuth: Float? = null
)

/**
 * The alias names the same class, so Notification and NotificationEntity can be used
 * interchangeably.
 */
typealias Notification = NotificationEntity

@Dao
interface NotificationDao {
    /**
     * An id of 0 lets Room generate the key. The returned Long is the new row id.
     */
    @Insert
    suspend fun insert(notification: NotificationEntity): Long

    /**
     * Ids autoincrement, so ordering by id gives insertion order.
     */
    @Query("SELECT * FROM notifications ORDER BY id")
    suspend fun getAll(): List<NotificationEntity>

    /**
     * An id with no matching row deletes nothing.
     */
    @Query("DELETE FROM notifications WHERE id = :id")
    suspend fun deleteById(id: Int)

    /**
     * Counts every stored row, sent or not.
     */
    @Query("SELECT COUNT(*) FROM notifications")
    suspend fun getCount(): Int
}
