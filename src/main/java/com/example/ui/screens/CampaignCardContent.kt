/*
 * Renders one row of a campaign level list: a numbered badge, the localized level name, a line
 * with keep tier and gold and essence rewards, three star icons, and an attack button. Every
 * visual choice is driven by isUnlocked and starsEarned. The only action leaves through
 * onStartCampaignBattle, which receives the same level the card displays. The composable holds no
 * state of its own, so the caller must pass current unlock and star values on each recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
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

import com.example.model.AppLanguage
import com.example.model.CampaignLevel
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

@Composable
fun CampaignCardContent(
	isUnlocked: Boolean,
	starsEarned: Int,
	level: CampaignLevel,
	onStartCampaignBattle: (CampaignLevel) -> Unit,
	currentLang: AppLanguage
) {
	Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
		// weight(1f) gives the left group all remaining width, so the button at the end keeps its
		// natural size.
		Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
			Surface(
				modifier = Modifier.size(36.dp),
				shape = RoundedCornerShape(8.dp),
				color = if (isUnlocked) ForgeGoldDark else SlateBorder
			) {
				Box(contentAlignment = Alignment.Center) {
					// Locked levels hide the level index behind a fixed symbol string.
					Text(
						text = if (isUnlocked) "${level.levelIndex}" else "\uD83D\uDD12",
						color = if (isUnlocked) Color.Black else SlateTextMuted,
						fontWeight = FontWeight.Bold
					)
				}
			}
			Spacer(modifier = Modifier.width(12.dp))
			Column {
				// Any language other than PERSIAN falls back to the English name.
				Text(
					text = if (currentLang == AppLanguage.PERSIAN) level.nameFa else level.nameEn,
					color = if (isUnlocked) TextLight else SlateTextMuted,
					fontSize = 14.sp,
					fontWeight = FontWeight.Bold
				)
				Spacer(modifier = Modifier.height(2.dp))
				// This line is built by plain concatenation in fixed English wording whatever
				// currentLang is, unlike the name above.
				Text(
					text = "Keep Tier " + level.citadelLevel + " \u2022 \ud83e\ude99 +" + level.rewardGold + "  \ud83d\udd2e +" + level.rewardEssence,
					color = if (isUnlocked) ForgeGoldLight else SlateTextMuted,
					fontSize = 11.sp
				)
				Spacer(modifier = Modifier.height(4.dp))
				Row {
					// One star per possible rating; earned ones are highlighted
					for (i in 0 until 3) {
						// Star i is lit when i < starsEarned, so a value of 2 lights indices 0 and
						// 1, and zero or negative lights none. With a null contentDescription,
						// accessibility services do not announce the stars.
						Icon(
							imageVector = Icons.Default.Star,
							contentDescription = null,
							modifier = Modifier.size(16.dp),
							tint = if (i < starsEarned) ForgeGold else Color(0xFF475569)
						)
					}
				}
			}
		}
		// Locked cards show no button, so onStartCampaignBattle can only fire for unlocked levels.
		if (isUnlocked) {
			// The test tag embeds levelIndex, so each card's button gets a distinct tag only while
			// indices are unique.
			Button(
				onClick = { onStartCampaignBattle(level) },
				modifier = Modifier.testTag("btn_attack_campaign_" + level.levelIndex),
				shape = RoundedCornerShape(8.dp),
				colors = ButtonDefaults.buttonColors(
					containerColor = if (starsEarned == 3) VictoryGreen else ForgeGold,
					contentColor = Color.Black
				)
			) {
				// Only exactly three stars switches the label to Replay and the color to
				// VictoryGreen. A value above 3 lights all stars but still shows Attack.
				Text(
					text = if (starsEarned == 3) "Replay" else "Attack",
					fontWeight = FontWeight.Bold
				)
			}
		}
	}
}
