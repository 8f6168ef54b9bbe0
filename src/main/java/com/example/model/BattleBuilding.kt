/*
 * Holds one building's battle state: fixed position, stats and loot alongside the hit points,
 * cooldown and destroyed, triggered and garrison flags that change during combat.
 */
package com.example.model

data class BattleBuilding(
    val id: String,
    val type: BuildingType,
    val gridX: Int,
    val gridY: Int,
    var currentHp: Float,
    val maxHp: Float,
    val dps: Float,
    val range: Float,
    var attackCooldown: Float = 0f,
    val lootGold: Int,
    val lootMana: Int,
    var isDestroyed: Boolean = false,
    val destructionWeight: Float = 1.0f,
    val isTrap: Boolean = false,
    var isTriggered: Boolean = false,
    var hasGarrisonEmerged: Boolean = false,
    val garrisonTroops: List<TroopType> = emptyList()
)
