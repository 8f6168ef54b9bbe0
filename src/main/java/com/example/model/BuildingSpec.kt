/*
 * Holds one building type's stats at a given level: health, upgrade costs, upgrade time and the
 * required citadel level, plus role stats that default to zero or false.
 */
package com.example.model

data class BuildingSpec(
    val type: BuildingType,
    val level: Int,
    val maxHp: Int,
    val upgradeCostGold: Int,
    val upgradeCostMana: Int,
    val upgradeTimeSec: Int,
    val reqCitadelLevel: Int,
    val capacity: Int = 0,
    val productionRatePerHour: Int = 0,
    val damagePerSecond: Int = 0,
    val rangeTiles: Float = 0f,
    val isAirTarget: Boolean = false,  // Can target flying units
    val isSplash: Boolean = false      // Can deal splash damage
)
