package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.AppLanguage
import com.example.model.TrophyLeagueTier
import com.example.ui.screens.TrophyLeagueBadge
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

private fun TrophyLeagueTier.title(lang: AppLanguage) = if (lang == AppLanguage.PERSIAN) displayNameFa else displayNameEn

/** The trophy league of [currentTrophies], its win bonus and guard, and the way to the next league. */
@Composable
fun LeagueInfoDialog(
    currentTrophies: Int,
    lang: AppLanguage,
    onClose: () -> Unit
) {
    val league = TrophyLeagueTier.getLeagueForTrophies(currentTrophies)
    val next = TrophyLeagueTier.getNextLeague(league)

    AlertDialog(
        onDismissRequest = onClose,
        modifier = Modifier.testTag("league_info_dialog"),
        title = { TrophyLeagueBadge(league) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Surface(
                    color = MaterialTheme.colorScheme.surfaceVariant, shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, ForgeGold), modifier = Modifier.fillMaxWidth()
                ) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(league.title(lang), color = ForgeGoldLight, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                        Text("🏆 $currentTrophies", color = TextLight, fontWeight = FontWeight.Bold)
                        Text("Win bonus: 🪙 ${league.winBonusGold}  💧 ${league.winBonusEssence}", color = ManaCyanLight, fontSize = 12.sp)
                        Text("Guard after defense: ${league.guardDurationMinutes} min", color = SlateTextMuted, fontSize = 12.sp)
                    }
                }
                if (next != null) {
                    Text("Next: ${next.title(lang)} at ${next.minTrophies} 🏆", color = TextLight, fontSize = 13.sp)
                    LinearProgressIndicator(
                        progress = { TrophyLeagueTier.getProgressToNextTier(currentTrophies) },
                        modifier = Modifier.fillMaxWidth().height(6.dp),
                        color = ForgeGold,
                        trackColor = SlateBorder
                    )
                    Text("${(next.minTrophies - currentTrophies).coerceAtLeast(0)} trophies to go", color = SlateTextMuted, fontSize = 11.sp)
                } else {
                    Text("Highest league reached", color = ForgeGoldLight, fontSize = 13.sp)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onClose, modifier = Modifier.testTag("btn_close_league_dialog")) {
                Text("Close", color = ForgeGoldLight)
            }
        }
    )
}
