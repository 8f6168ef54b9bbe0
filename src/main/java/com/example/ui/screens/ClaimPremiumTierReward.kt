/*
 * Calls the season reward callback with the tier's number and true, as a no-argument action.
 */
package com.example.ui.screens

import com.example.model.SeasonPassTier

internal class ClaimPremiumTierReward(
    private val onClaimSeasonReward: (Int, Boolean) -> Unit,
    private val tier: SeasonPassTier,
) : () -> Unit {
    override fun invoke() {
        onClaimSeasonReward(tier.tier, true)
    }
}
