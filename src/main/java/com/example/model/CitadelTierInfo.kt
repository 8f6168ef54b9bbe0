package com.example.model

/** Citadel tier metadata: cost, build time, HP, and what it unlocks. */
data class CitadelTierInfo(
    val tier: Int,
    val title: String,
    val titleFa: String,
    val upgradeCostGold: Int,
    val upgradeTimeSec: Int,           // build time
    val maxHp: Int,                    // HP of the citadel at this tier
    val unlockedBuildings: List<BuildingType>,
    val unlockedTroops: List<TroopType>,
    val unlockedHeroes: List<String>,
    val unlockedSpells: List<SpellType>,
    val maxWalls: Int,
    val goldCapacity: Int,
    val essenceCapacity: Int,
    val highlights: List<String>,
)
