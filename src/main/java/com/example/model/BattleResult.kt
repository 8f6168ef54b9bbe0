/*
 * Immutable record of one battle's outcome: stars, destruction, loot, trophies, opponent.
 */
package com.example.model

data class BattleResult(
    val isWin: Boolean,
    val stars: Int,
    val destructionPercent: Int,
    val goldLooted: Int,
    val manaLooted: Int,
    val trophyChange: Int,
    val opponentName: String
)
