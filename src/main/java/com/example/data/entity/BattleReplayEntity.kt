/*
 * Immutable replay record holding a seed, starting buildings and commands as JSON text, a final
 * hash, and the battle's result.
 */
package com.example.data.entity

data class BattleReplayEntity(
    val id: String,
    val opponentName: String,
    val seed: Long,
    val initialBuildingsJson: String,
    val commandsJson: String,
    val finalHash: Long,
    val stars: Int,
    val destructionPercent: Int,
    val timestamp: Long
)
