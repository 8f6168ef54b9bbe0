/*
 * Holds one mission's progress count against its target, three reward amounts and a claimed flag.
 */
package com.example.model

data class MissionItem(
    val id: String,
    val titleKey: String,
    val descKey: String,
    val current: Int,
    val target: Int,
    val rewardGold: Int,
    val rewardMana: Int,
    val rewardCrystals: Int,
    val isClaimed: Boolean
)
