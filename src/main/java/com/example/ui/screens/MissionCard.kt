/*
 * Draws mission and achievement cards that share one layout: a bordered surface holding a title
 * with a progress count, and a reward line ending in a CLAIMED label or a CLAIM button. Each card
 * first derives a ready-to-claim flag from its entity. That flag colors the border and the count,
 * and it enables the button. The mission card also turns progress into a clamped ratio for a
 * progress bar. It wraps both the ratio and the claim callback in remembered objects, so
 * recompositions with unchanged inputs pass the same instances. Claiming only calls the given
 * callback: missions pass their id, and achievements pass the whole entity.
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
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.entity.AchievementEntity
import com.example.data.entity.MissionEntity
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

// Body of a single mission entry: description and progress, progress bar, rewards and claim button.
@Composable
internal fun MissionCard(mission: MissionEntity, onClaim: (String) -> Unit) {
    // Ready means unclaimed and at or past the target, so progress 5 of 5 or 6 of 5 qualifies, but
    // a claimed mission never does. The flag gates the button and switches the border, count and
    // bar to gold.
    val isReadyToClaim = !mission.isClaimed && mission.currentProgress >= mission.targetProgress
    // Progress 3 of 4 gives 0.75, and 7 of 5 gives 1.4, which is clamped to 1. Negative progress
    // clamps to 0. A target of zero or below skips the division and shows a full bar.
    val progressRatio = if (mission.targetProgress > 0) (mission.currentProgress.toFloat() / mission.targetProgress).coerceIn(0f, 1f) else 1f
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = SlateSurface,
        border = BorderStroke(1.dp, if (isReadyToClaim) ForgeGold else SlateBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The description key is shown as is, and weight(1f) gives it the leftover width
                // so the count keeps its place at the right.
                Text(mission.descKey, color = TextLight, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // The count shows the raw numbers, so it can read 7/5 while the bar is already
                // full.
                Text(
                    "" + mission.currentProgress + "/" + mission.targetProgress,
                    color = if (isReadyToClaim) ForgeGold else SlateTextMuted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(8.dp))
            // The bar is gold when ready to claim and light cyan otherwise; the track is always
            // dark slate.
            // The progress supplier is rebuilt only on the first composition or when progressRatio
            // changes. Otherwise the same instance is passed to the indicator. A ratio of 0.6
            // makes the supplier return 0.6.
            val progress = remember(progressRatio) { MissionProgressRatio(progressRatio) }
            // This overload reads progress through a function, so it receives the remembered
            // supplier rather than a plain float.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth().height(6.dp),
                color = if (isReadyToClaim) ForgeGold else ManaCyanLight,
                trackColor = SlateDark
            )
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // All three rewards are always listed, zeros included, and weight(1f) lets this
                // line give up width before the label or button on its right.
                Text(
                    "Gold +${mission.rewardGold}  Mana +${mission.rewardMana}  Crystals +${mission.rewardCrystals}",
                    color = ForgeGoldLight,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                // A claimed mission shows a label instead of a button.
                if (mission.isClaimed) {
                    Text("CLAIMED", color = VictoryGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                } else {
                    // Keyed on both callback and mission, so a new mission object or a new
                    // callback builds a new action. Clicking it calls onClaim with the mission id.
                    val claimMission = remember(onClaim, mission) { ClaimMissionAction(onClaim, mission) }
                    // Each mission gets its own test tag; an id of "d1" gives "btn_claim_mission_d1".
                    // The button is enabled only when the mission is ready to claim, so an unclaimed
                    // mission that is not yet complete shows a disabled button.
                    Button(
                        onClick = claimMission,
                        modifier = Modifier.testTag("btn_claim_mission_" + mission.id),
                        enabled = isReadyToClaim,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, contentColor = Color.Black)
                    ) {
                        Text("CLAIM", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

// An achievement card in the mission card's shape: title, progress, gem reward and claim button.
@Composable
internal fun AchievementCard(achievement: AchievementEntity, onClaim: (AchievementEntity) -> Unit) {
    // Same ready rule as missions, but the achievement card draws no progress bar, only the count.
    val isReadyToClaim = !achievement.isClaimed && achievement.currentProgress >= achievement.targetProgress
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = SlateSurface,
        border = BorderStroke(1.dp, if (isReadyToClaim) ForgeGold else SlateBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(achievement.titleKey, color = TextLight, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text("${achievement.currentProgress}/${achievement.targetProgress}", color = if (isReadyToClaim) ForgeGold else SlateTextMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Only gems are shown as a reward, and with no weight here, SpaceBetween pushes
                // the label or button to the far end.
                Text("Gems +${achievement.rewardGems}", color = ForgeGoldLight, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                if (achievement.isClaimed) {
                    Text("CLAIMED", color = VictoryGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                } else {
                    // Unlike the mission card, the click lambda is not wrapped in remember and
                    // hands over the whole entity. The tag uses the achievement id, so an id of a3
                    // gives btn_claim_achievement_a3.
                    Button(
                        onClick = { onClaim(achievement) },
                        modifier = Modifier.testTag("btn_claim_achievement_" + achievement.id),
                        enabled = isReadyToClaim,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, contentColor = Color.Black)
                    ) {
                        Text("CLAIM", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
