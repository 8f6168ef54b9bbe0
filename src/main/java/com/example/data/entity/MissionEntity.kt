/*
 * Stores one mission per row, keyed by a string id, with current and target progress, three reward
 * amounts and a claimed flag.
 */
package com.example.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "missions")
data class MissionEntity(
    @PrimaryKey val id: String,
    val titleKey: String,
    val descKey: String,
    val currentProgress: Int,
    val targetProgress: Int,
    val rewardGold: Int,
    val rewardMana: Int,
    val rewardCrystals: Int,
    val isClaimed: Boolean
)
