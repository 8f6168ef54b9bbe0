/*
 * Applies one day's login reward: it credits any gold, essence and gems, may set a shield end time
 * on the village, then saves the progression with the given day and streak. The caller supplies
 * the streak, day index and current progression.
 */
package com.example.viewmodel

import com.example.data.entity.PlayerProgressionEntity
import com.example.model.DailyLoginReward
import kotlinx.coroutines.flow.first

/**
 * Claims a specific day's reward.
 */
suspend fun GameViewModel.claimDailyLoginReward(
    reward: DailyLoginReward,
    currentEpochDay: Long,
    dayIndex: Int,
    current: PlayerProgressionEntity,
    newStreak: Int
) {
    // 1. Claim economic reward
    if (reward.gold > 0 || reward.essence > 0 || reward.gems > 0) {
        // Unlike the other grants in this package, this id holds only the epoch day, with no
        // timestamp, so two calls on the same day share one id.
        repository.resourceManager.mutateResources(
            transactionId = "daily_login_$currentEpochDay",
            goldDelta = reward.gold,
            essenceDelta = reward.essence,
            gemsDelta = reward.gems,
            reason = "Daily Login Day $dayIndex Reward"
        )
    }

    // 2. Activate a 12-hour shield if the reward grants one
    if (reward.givesShield) {
        val now = System.currentTimeMillis()
        val currentV = repository.villageFlow.first() ?: _uiState.value.village
        // 43,200,000 ms is 12 × 60 × 60 × 1000, or 12 hours. The end time is set from now, so it
        // replaces any earlier shield end rather than adding to it.
        val shieldDuration = 43200000L
        repository.updateVillage(currentV.copy(shieldEndTimestamp = now + shieldDuration))
    }

    // 3. Save updated player progress entity
    repository.saveProgression(
        current.copy(
            lastDailyLoginEpochDay = currentEpochDay,
            dailyLoginStreak = newStreak
        )
    )
}
