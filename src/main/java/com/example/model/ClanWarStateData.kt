/*
 * Holds one clan war's state as a data-class snapshot with defaults: the phase, both sides' stars,
 * attacks used against a cap, garrison fill against capacity, the enemy bases and the unclaimed
 * loot.
 */
package com.example.model

data class ClanWarStateData(
    val warId: String = "war_dread_legion_1",
    val enemyClanName: String = "Dread Legion",
    val phase: ClanWarPhase = ClanWarPhase.PREPARATION,
    val selectedWarBaseSlot: Int = 1,
    val garrisonDonated: Int = 0,
    val garrisonCapacity: Int = 20,
    val playerStars: Int = 0,
    val enemyStars: Int = 6,
    val attacksUsed: Int = 0,
    val maxAttacks: Int = 2,
    val enemyBases: List<EnemyWarBase> = defaultEnemyBases(),
    val warLootGold: Int = 50000,
    val warLootEssence: Int = 50000,
    val isLootClaimed: Boolean = false
) {
    /**
     * Recomputed on each read, and a tie counts as a win, so 6 against 6 gives true; the defaults,
     * 0 against 6, give false.
     */
    val isVictory: Boolean get() = playerStars >= enemyStars

    companion object {
        /**
         * Each call returns a new list of five bases, where citadel level and recommended trophies
         * never rise as the index grows.
         */
        fun defaultEnemyBases(): List<EnemyWarBase> {
            return listOf(
                EnemyWarBase(1, "Warlord Malakor", 7, recommendedTrophies = 2000),
                EnemyWarBase(2, "Commander Vex", 6, recommendedTrophies = 1600),
                EnemyWarBase(3, "Dread Captain Thorne", 5, recommendedTrophies = 1300),
                EnemyWarBase(4, "Shadow Scout Krix", 4, recommendedTrophies = 1000),
                EnemyWarBase(5, "Iron Guard Vorak", 4, recommendedTrophies = 800)
            )
        }
    }
}
