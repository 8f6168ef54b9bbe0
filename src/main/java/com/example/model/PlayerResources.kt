package com.example.model

/**
 * Caps sit beside the amounts, and nothing here clamps gold or mana to them.
 */
data class PlayerResources(
    val gold: Int,
    val maxGold: Int,
    val mana: Int,
    val maxMana: Int,
    val crystals: Int,
    val clanMarks: Int,
    val seasonTokens: Int = 100, // Initial season tokens
    val trophies: Int,
    val buildersAvailable: Int,
    val totalBuilders: Int
) {
    // Compatibility aliases for mana, maxMana and crystals
    val essence: Int get() = mana
    val maxEssence: Int get() = maxMana
    val gems: Int get() = crystals
}
