/*
 * Holds player progression in a single row, since id defaults to 1; claimed tiers and days are
 * kept in strings that start empty, and the login streak starts at zero.
 */
package com.example.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "player_progression")
data class PlayerProgressionEntity(
    @PrimaryKey val id: Int = 1,
    val claimedSeasonTiersCsv: String = "",
    val isPremiumSeasonPass: Boolean = false,
    val lastDailyLoginEpochDay: Long = 0L,
    val dailyLoginStreak: Int = 0,
    val claimedDailyDaysCsv: String = ""
)
