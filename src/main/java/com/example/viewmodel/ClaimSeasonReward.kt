/*
 * Claims one season pass tier. A free claim credits the tier's free gold, essence and gems. A
 * premium claim credits only the premium gems, and only when the progression has the premium pass.
 * In every case the claim key is added to the caller's set, and the whole set is written back as
 * CSV into the progression, so the tier is recorded as claimed even when nothing was credited.
 */
package com.example.viewmodel

import com.example.data.entity.PlayerProgressionEntity
import com.example.model.ProgressionConfig
import com.example.model.SeasonPassTier

/**
 * Claims the season pass reward for a tier and records the tier as claimed.
 */
suspend fun GameViewModel.claimSeasonReward(
    isPremium: Boolean,
    tierSpec: SeasonPassTier,
    tier: Int,
    current: PlayerProgressionEntity,
    claimed: MutableSet<Int>,
    claimKey: Int
) {
    if (!isPremium) {
        // Claim free tier
        if (tierSpec.freeRewardGold > 0 || tierSpec.freeRewardEssence > 0 || tierSpec.freeRewardGems > 0) {
            repository.resourceManager.mutateResources(
                transactionId = "season_claim_free_${tier}_${System.currentTimeMillis()}",
                goldDelta = tierSpec.freeRewardGold,
                essenceDelta = tierSpec.freeRewardEssence,
                gemsDelta = tierSpec.freeRewardGems,
                reason = "Season Pass Free Tier $tier Reward"
            )
        }
    } else {
        // Premium gems are granted only with an active premium pass
        if (current.isPremiumSeasonPass) {
            if (tierSpec.premiumRewardGems > 0) {
                repository.resourceManager.mutateResources(
                    transactionId = "season_claim_prem_${tier}_${System.currentTimeMillis()}",
                    gemsDelta = tierSpec.premiumRewardGems,
                    reason = "Season Pass Premium Tier $tier Reward"
                )
            }
        }
    }

    // This changes the caller's set in place. Adding a key that is already present leaves the set
    // and the saved CSV unchanged.
    claimed.add(claimKey)
    repository.saveProgression(
        current.copy(claimedSeasonTiersCsv = ProgressionConfig.setToStringCsv(claimed))
    )
}
