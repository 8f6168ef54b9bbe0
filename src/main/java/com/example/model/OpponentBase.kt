/*
 * Immutable snapshot of an opponent's base: name, citadel level, trophies, available gold and
 * mana, and its buildings.
 */
package com.example.model

data class OpponentBase(
    val name: String,
    val citadelLevel: Int,
    val trophies: Int,
    val availableGold: Int,
    val availableMana: Int,
    val buildings: List<BattleBuilding>
)
