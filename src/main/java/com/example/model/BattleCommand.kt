/*
 * One player action at a given tick, with a target point and optional troop or spell.
 */
package com.example.model

data class BattleCommand(
    val tick: Int,
    val commandType: BattleCommandType,
    val entityId: String,
    val targetX: Float,
    val targetY: Float,
    val troopType: TroopType? = null,
    val spellType: SpellType? = null
)
