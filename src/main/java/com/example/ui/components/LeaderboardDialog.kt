package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.LeaderboardEntry
import com.example.model.SimulatedLeaderboard
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.TextLight

/** The standings with the player placed by trophies; every other entry can be challenged. */
@Composable
fun LeaderboardDialog(
    currentTrophies: Int,
    citadelLevel: Int,
    lang: AppLanguage,
    onChallenge: (LeaderboardEntry) -> Unit,
    onClose: () -> Unit
) {
    val standings = remember(currentTrophies, citadelLevel) { SimulatedLeaderboard.getStandings(currentTrophies, citadelLevel) }

    AlertDialog(
        onDismissRequest = onClose,
        modifier = Modifier.testTag("leaderboard_dialog"),
        containerColor = SlateDark,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Leaderboard, contentDescription = null, tint = ForgeGold)
                Spacer(modifier = Modifier.width(8.dp))
                Text("Leaderboard", color = TextLight, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                for (entry in standings) {
                    Surface(
                        color = if (entry.isLocalPlayer) ForgeGoldDark.copy(alpha = 0.35f) else SlateSurface,
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        LeaderboardRow(entry = entry, isLocal = entry.isLocalPlayer, onChallengePlayer = onChallenge)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onClose, modifier = Modifier.testTag("btn_close_leaderboard")) {
                Text("Close", color = ForgeGoldLight)
            }
        }
    )
}
