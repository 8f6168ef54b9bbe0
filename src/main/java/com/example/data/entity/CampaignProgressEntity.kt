/*
 * Immutable per-level campaign record; new entries default to locked, zero stars and unclaimed
 * reward.
 */
package com.example.data.entity

data class CampaignProgressEntity(
    val levelIndex: Int,
    val starsEarned: Int = 0,
    val isUnlocked: Boolean = false,
    val rewardClaimed: Boolean = false
)
