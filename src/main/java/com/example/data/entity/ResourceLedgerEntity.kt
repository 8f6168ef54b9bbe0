/*
 * Records one resource change per row: the gold, essence and gems deltas, the totals after the
 * change, and the command id and reason behind it.
 */
package com.example.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at its default 0L lets Room assign the next key on insert.
 */
@Entity(tableName = "resource_ledger")
data class ResourceLedgerEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val commandId: String,
    val timestamp: Long,
    val goldDelta: Int,
    val essenceDelta: Int,
    val gemsDelta: Int,
    val resultingGold: Int,
    val resultingEssence: Int,
    val resultingGems: Int,
    val reason: String
)
