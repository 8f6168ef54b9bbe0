/*
 * Immutable snapshot of one village's resources, settings, tutorial progress and protection
 * timers, with starting values as defaults.
 */
package com.example.data.entity

import com.example.data.GameConfig

data class VillageEntity(
    val id: Int = 1,
    val citadelLevel: Int = 1,
    val gold: Int = 2000,
    val mana: Int = 2000,
    val crystals: Int = 250,
    val clanMarks: Int = 50,
    val seasonTokens: Int = 100,
    val trophies: Int = 200,
    val totalBuilders: Int = GameConfig.DEFAULT_BUILDERS,
    val language: String = "en",
    val sfxEnabled: Boolean = true,
    val musicEnabled: Boolean = true,
    val vibrationEnabled: Boolean = true,
    val tutorialStep: Int = 0,
    val activeHeroId: String = "hero_valerius",
    val shieldEndTimestamp: Long = 0L,
    val guardEndTimestamp: Long = 0L
) {
    // Helper aliases for getters
    val gems: Int get() = crystals
    /**
     * Like gems reading crystals, essence reads mana, so both names always return the same stored
     * value.
     */
    val essence: Int get() = mana
}
