package com.example.model

/** Citadel tier metadata: cost, build time, HP, and what it unlocks. */
data class CitadelTierInfo(
    val tier: Int,
    val title: String,
    val titleFa: String,
    val upgradeCostGold: Int,
    val upgradeTimeSec: Int,           // build time
    val maxHp: Int = 0,                // HP of the citadel at this tier
    val unlockedBuildings: List<BuildingType>,
    val unlockedTroops: List<TroopType>,
    val unlockedHeroes: List<String>,
    val unlockedSpells: List<SpellType>,
    val maxWalls: Int = 0,
    val goldCapacity: Int = 0,
    val essenceCapacity: Int = 0,
    val highlights: List<String>,
    val manaRequired: Int = 0,
    val wallHpBonusPercentage: Int = 0,
    val maxResourceCapacity: Int = 0,
    val rushCostSapphires: Int = 0,
)
