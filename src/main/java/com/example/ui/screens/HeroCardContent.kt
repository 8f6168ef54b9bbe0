package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassBottom
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.model.AppLanguage
import com.example.model.HeroData
import com.example.model.Strings
import com.example.ui.theme.combatRed
import com.example.ui.theme.forgeGold
import com.example.ui.theme.forgeGoldLight
import com.example.ui.theme.manaCyanLight
import com.example.ui.theme.slateBorder
import com.example.ui.theme.slateNight
import com.example.ui.theme.slateSurface
import com.example.ui.theme.slateTextMuted
import com.example.ui.theme.textLight
import com.example.ui.theme.victoryGreen

/**
 * Card body shown as content lambda with a ColumnScope receiver. Every flag, the hero and the
 * callbacks come in at construction, so the card reads no state of its own, and each callback gets
 * hero.id rather than the hero.
 */
private class HeroCardContent(
    private val isRecovering: Boolean,
    private val isActive: Boolean,
    private val hero: HeroData,
    private val currentLang: AppLanguage,
    private val onInstantRecoverHero: (String) -> Unit,
    private val onSelectActiveHero: (String) -> Unit,
    private val onUpgradeHero: (String) -> Unit,
    private val canUpgrade: Boolean
) : @Composable (ColumnScope.() -> Unit) {
    @Composable
    override operator fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Header Row: Icon & Name
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Hero Icon box
                    Surface(
                        modifier = Modifier.size(46.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = if (isActive) forgeGold.copy(alpha = 0.2f) else slateSurface,
                        border = BorderStroke(1.dp, if (isActive) forgeGold else slateBorder)
                    ) {
                        HeroAvatar(hero, isActive)
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Column {
                        // Hero name in the current language
                        Text(
                            text = Strings.get(hero.id, currentLang),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            color = textLight
                        )
                        // Level label
                        Text(
                            text = "Level ${hero.level} Commander",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = forgeGoldLight
                        )
                    }
                }
                // The badge shows only for the active hero, which also hides the select button
                // further down.
                if (isActive) {
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = victoryGreen.copy(alpha = 0.2f),
                        border = BorderStroke(1.dp, victoryGreen)
                    ) {
                        ActiveBadge()
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Combat Stats Row
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Health: ${hero.maxHp} HP", fontSize = 12.sp, color = slateTextMuted)
                Text("Attack: ${hero.dps} DPS", fontSize = 12.sp, color = slateTextMuted)
                Text("Ability CD: ${hero.abilityCooldownSec}s", fontSize = 12.sp, color = slateTextMuted)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Details sub-box
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = slateSurface,
                border = BorderStroke(1.dp, slateBorder)
            ) {
                HeroDetails(hero)
            }

            // Recovery countdown
            if (isRecovering) {
                // The gap lives inside the branch, so a hero that is not recovering leaves no
                // empty space above the buttons.
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(combatRed.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                        .border(1.dp, combatRed.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon is only decoration; the text beside it already states the
                        // wound, so screen readers skip the icon.
                        Icon(Icons.Default.HourglassBottom, contentDescription = null, tint = combatRed, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "Wounded: ${hero.recoverySecondsRemaining}s remaining",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            color = combatRed
                        )
                    }
                    // Instant recovery button
                    FilledTonalButton(
                        onClick = remember(onInstantRecoverHero, hero) { { onInstantRecoverHero(hero.id) } },
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(containerColor = forgeGold, contentColor = slateNight)
                    ) {
                        RecoverLabel()
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Buttons Row: Select & Upgrade
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // An active hero cannot be selected again, so the button is dropped. The upgrade
                // button then takes the whole row by itself; with both shown, each gets half of
                // the width left after the 10dp gap.
                if (!isActive) {
                    OutlinedButton(
                        onClick = remember(onSelectActiveHero, hero) { { onSelectActiveHero(hero.id) } },
                        modifier = Modifier.weight(1f).testTag("btn_select_hero_${hero.id}"),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = manaCyanLight)
                    ) {
                        SelectLabel()
                    }
                }

                // While canUpgrade is false the button is disabled and onUpgradeHero is not
                // called.
                Button(
                    onClick = remember(onUpgradeHero, hero) { { onUpgradeHero(hero.id) } },
                    modifier = Modifier.weight(1f).testTag("btn_upgrade_hero_${hero.id}"),
                    colors = ButtonDefaults.buttonColors(containerColor = forgeGold, contentColor = slateNight),
                    enabled = canUpgrade
                ) {
                    UpgradeLabel(hero)
                }
            }
        }
    }
}
