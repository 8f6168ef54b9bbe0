/*
 * Immutable summary of one battle's outcome, loot, trophy change and time, with a flag marking
 * defenses.
 */
package com.example.data.entity

data class BattleLogEntity(
    val id: String,
    val opponentName: String,
    val stars: Int,
    val destructionPercent: Int,
    val goldLooted: Int,
    val manaLooted: Int,
    val trophyChange: Int,
    val timestamp: Long,
    val isDefense: Boolean
)
