/*
 * Draws one season pass tier as a card: a header with the tier number, the points it needs and a
 * lock badge, then a free reward row and a premium reward row, each showing either CLAIMED or a
 * Claim button. SeasonTierRow works out every flag from the current points, the claimed set and
 * the premium state, and wraps SeasonTierItemContent in a bordered surface. The content composable
 * keeps no state of its own. It reports a tap through the callback with the tier number and a flag
 * that is true only for the premium track.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.SeasonPassTier
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.CrystalPurpleLight
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen
import com.example.viewmodel.GameViewModel

/**
 * Every boolean here comes from the caller, so the card redraws only when they change. The
 * callback sits between the free and premium flags in the parameter list, so named arguments, as
 * SeasonTierRow uses, keep positional mix-ups out.
 */
@Composable
fun SeasonTierItemContent(
    tier: SeasonPassTier,
    isPointsReached: Boolean,
    isFreeClaimed: Boolean,
    onClaimSeasonReward: (Int, Boolean) -> Unit,
    isPremiumClaimed: Boolean,
    isPremiumUnlocked: Boolean
) {
    Column(modifier = Modifier.padding(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "Tier ${tier.tier} (${tier.pointsRequired} pts)",
                color = TextLight,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            
            // This badge follows points alone; it ignores whether either reward has been claimed
            // and whether premium is active.
            Text(
                text = if (isPointsReached) "UNLOCKED" else "LOCKED",
                color = if (isPointsReached) VictoryGreen else SlateTextMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "Free Reward",
                    color = SlateTextMuted,
                    fontSize = 10.sp
                )
                Text(
                    text = tier.freeRewardDesc,
                    color = ForgeGoldLight,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Once the free reward is claimed, the button is replaced by text, so this card can no
            // longer send a claim for it; before that the button stays disabled until the points
            // threshold is met.
            if (isFreeClaimed) {
                Text(
                    text = "CLAIMED",
                    color = VictoryGreen,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // The test tag carries the tier number so tests can reach each tier's button, for
                // example tier 3 gives btn_claim_season_free_3; a tap sends (tier, false).
                Button(
                    onClick = { onClaimSeasonReward(tier.tier, false) },
                    modifier = Modifier.testTag("btn_claim_season_free_${tier.tier}"),
                    enabled = isPointsReached,
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, contentColor = Color.Black)
                ) {
                    Text("Claim", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "Premium Track (SIMULATED)",
                    color = CrystalPurpleLight,
                    fontSize = 10.sp
                )
                Text(
                    text = tier.premiumRewardDesc,
                    color = TextLight,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The claimed check comes before the premium check, so a premium reward already
            // claimed still shows CLAIMED even if premium later becomes inactive.
            if (isPremiumClaimed) {
                Text(
                    text = "CLAIMED",
                    color = VictoryGreen,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // Both conditions must hold: with the points reached but premium inactive, the
                // button is disabled and reads Locked; a tap sends (tier, true).
                Button(
                    onClick = { onClaimSeasonReward(tier.tier, true) },
                    modifier = Modifier.testTag("btn_claim_season_premium_${tier.tier}"),
                    enabled = isPointsReached && isPremiumUnlocked,
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CrystalPurple, contentColor = TextLight)
                ) {
                    // The label depends only on premium state, so with premium active but too few
                    // points it reads Claim while staying disabled.
                    Text(if (isPremiumUnlocked) "Claim" else "Locked", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * One season pass tier as a card around SeasonTierItemContent. Free claims are stored in the
 * claimed set under the tier number and premium claims under tier + 100 (the view model's keys).
 */
@Composable
fun SeasonTierRow(
    tier: SeasonPassTier,
    currentPoints: Int,
    claimedTiersSet: Set<Int>,
    isPremiumActive: Boolean,
    onClaim: (Int, Boolean) -> Unit
) {
    // The comparison is inclusive, so 500 points against a 500-point tier counts as reached and
    // turns the border gold.
    val isPointsReached = currentPoints >= tier.pointsRequired
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = SlateSurface,
        border = BorderStroke(1.dp, if (isPointsReached) ForgeGold else SlateBorder)
    ) {
        // Free and premium claims share one set, so their keys stay apart only while every tier
        // number is below PREMIUM_CLAIM_OFFSET; otherwise a premium key could equal a free key for
        // another tier.
        SeasonTierItemContent(
            tier = tier,
            isPointsReached = isPointsReached,
            isFreeClaimed = tier.tier in claimedTiersSet,
            onClaimSeasonReward = onClaim,
            isPremiumClaimed = (tier.tier + GameViewModel.PREMIUM_CLAIM_OFFSET) in claimedTiersSet,
            isPremiumUnlocked = isPremiumActive
        )
    }
}
