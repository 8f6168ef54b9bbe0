/*
 * Holds one season pass tier's free and forge reward titles with their claim flags.
 */
package com.example.model

data class SeasonPassReward(
    val tier: Int,
    val requiredPoints: Int,
    val freeRewardTitle: String,
    val freeRewardClaimed: Boolean,
    val forgeRewardTitle: String,
    val forgeRewardClaimed: Boolean
)
