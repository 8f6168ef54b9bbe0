/*
 * Persists one queued command per row, with its type, JSON payload, client timestamp and
 * idempotency key; its status is "PENDING" unless another is given.
 */
package com.example.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_commands")
data class OfflineCommandEntity(
    @PrimaryKey val commandId: String,
    val commandType: String,
    val payloadJson: String,
    val clientTimestamp: Long,
    val idempotencyKey: String,
    val status: String = "PENDING"
)
