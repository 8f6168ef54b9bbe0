package com.example.model

/**
 * A campaign level: its names, citadel level, rewards and enemy base layout.
 */
data class CampaignLevel(
    val levelIndex: Int,
    val nameEn: String,
    val nameFa: String,
    val citadelLevel: Int,
    val rewardGold: Int,
    val rewardEssence: Int,
    val rewardGems: Int = 0,
    val buildings: List<BattleBuilding>
)
