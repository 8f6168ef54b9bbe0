/*
 * Describes one season pass tier: its point threshold plus free and premium rewards, with unset
 * reward amounts defaulting to zero.
 */
package com.example.model

data class SeasonPassTier(
    val tier: Int,
    val pointsRequired: Int,
    // Free Track Rewards
    val freeRewardDesc: String,
    val freeRewardGold: Int = 0,
    val freeRewardEssence: Int = 0,
    val freeRewardGems: Int = 0,
    // Premium Track Rewards
    val premiumRewardDesc: String,
    val premiumRewardGems: Int = 0
)
