/*
 * Draws one leaderboard row from a LeaderboardEntry: a rank badge coloured by placing, the
 * player's name over a clan and keep-level line, and the trophy count on the right. The isLocal
 * flag changes two things: the name turns the lighter gold, and the challenge button is left out.
 * Tapping the challenge button is the row's only output; it passes the same entry back through
 * onChallengePlayer. The private ChallengeIcon supplies the button's glyph.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsKabaddi
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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

import com.example.model.LeaderboardEntry
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

/**
 * The row keeps no state of its own, so it redraws only from the entry and flag it is given.
 */
@Composable
fun LeaderboardRow(
    entry: LeaderboardEntry,
    isLocal: Boolean,
    onChallengePlayer: (LeaderboardEntry) -> Unit
) {
    // Only ranks 1, 2 and 3 get podium colours. Any other value, including 0 or a negative rank,
    // falls to SlateDark; rank 4, for example, draws a SlateDark badge.
    val rankColor = when (entry.rank) {
        1 -> ForgeGold
        2 -> Color(0xFF94A3B8) // Silver
        3 -> Color(0xFFB45309) // Bronze
        else -> SlateDark
    }
    
    // SpaceBetween pins the badge-and-name group to the left edge and the trophy group to the
    // right, with any spare width between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Badge box
            Surface(
                modifier = Modifier.size(28.dp),
                shape = RoundedCornerShape(6.dp),
                color = rankColor
            ) {
                // The column fills the 28dp badge so the rank number sits centred in it.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text("${entry.rank}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TextLight)
                }
            }
            
            Spacer(modifier = Modifier.width(10.dp))
            
            Column {
                Text(
                    text = entry.playerName,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                    color = if (isLocal) ForgeGoldLight else TextLight
                )
                // Joins clan and level into one muted line; clan "Iron" at level 7 reads "Iron •
                // Keep Lv.7".
                Text(
                    text = "${entry.clanName} • Keep Lv.${entry.citadelLevel}",
                    fontSize = 11.sp,
                    color = SlateTextMuted
                )
            }
        }
        
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "${entry.trophies} 🏆",
                color = ForgeGold,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp
            )
            
            // The spacer sits inside the condition, so a local row ends at the trophy text with no
            // trailing gap.
            if (!isLocal) {
                Spacer(modifier = Modifier.width(8.dp))
                // The test tag carries the rank, so tests can pick a single row's button; two
                // entries with the same rank would share a tag.
                IconButton(
                    onClick = { onChallengePlayer(entry) },
                    modifier = Modifier
                        .size(32.dp)
                        .testTag("btn_challenge_leaderboard_${entry.rank}")
                ) {
                    ChallengeIcon()
                }
            }
        }
    }
}

// The crossed-swords icon of the challenge button; the test tag sits on the button.
@Composable
private fun ChallengeIcon() {
    // The 20dp icon sits inside the 32dp button, which leaves a small margin around the glyph.
    Icon(Icons.Default.SportsKabaddi, contentDescription = "Challenge", tint = CombatRed, modifier = Modifier.size(20.dp))
}
