/*
 * Describes one day's login reward: currency amounts and an optional shield.
 */
package com.example.model

data class DailyLoginReward(
    val day: Int,
    val title: String,
    val gold: Int = 0,
    val essence: Int = 0,
    val gems: Int = 0,
    val givesShield: Boolean = false
)
