package com.example.data.entity

/**
 * A new war defaults to zero stars, no attacks used, and two allowed. baseStarsCsv holds the best
 * stars won on each enemy base, in base order ("3,0,1,0,0"); empty means none yet.
 */
data class ClanWarEntity(
    val warId: String,
    val state: String,
    val playerStars: Int = 0,
    val enemyStars: Int = 0,
    val endTime: Long = 0L,
    val warLootGold: Int = 50000,
    val warLootEssence: Int = 50000,
    val attacksUsed: Int = 0,
    val maxAttacks: Int = 2,
    val enemyClanName: String = "Dread Legion",
    val garrisonDonated: Int = 0,
    val selectedWarBaseSlot: Int = 1,
    val baseStarsCsv: String = ""
)
