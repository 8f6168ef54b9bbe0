/*
 * Immutable record of one achievement's progress toward its target, gem reward and claimed flag.
 */
package com.example.data.entity

data class AchievementEntity(
    val id: String,
    val titleKey: String,
    val currentProgress: Int = 0,
    val targetProgress: Int = 1,
    val rewardGems: Int = 10,
    val isClaimed: Boolean = false
)
