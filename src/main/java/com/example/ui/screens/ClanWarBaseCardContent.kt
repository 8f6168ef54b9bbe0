/*
 * Draws one enemy base's card body inside a caller's column: the base's details and earned stars
 * on the left, and an attack button on the right. The constructor holds the war state, the base
 * and the attack callback, and `invoke` reads them each time it composes. The button passes the
 * base's index back through the callback, and it is enabled only while the war state has attacks
 * left.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.model.ClanWarStateData
import com.example.model.EnemyWarBase
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

internal class ClanWarBaseCardContent(
    private val warState: ClanWarStateData,
    private val base: EnemyWarBase,
    private val onAttackBase: (Int) -> Unit
) {
    /**
     * Meant to be called with the enclosing Column's scope, so the card's row is emitted into that
     * column in the place where it is called.
     */
    @Composable
    operator fun invoke(receiver: ColumnScope) = receiver.run {
            // SpaceBetween pushes the text column to the start and the button to the end, with any
            // spare width left between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With index 3 and name "Keep", this shows "#3. Keep".
                    Text(
                        text = "#${base.index}. ${base.name}",
                        color = TextLight,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Citadel Level ${base.citadelLevel}  •  ${base.recommendedTrophies} 🏆",
                        color = SlateTextMuted,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The tag and the button's tag include the base index, so tests can reach a
                    // given base's stars and button when several cards are shown.
                    Row(
                        modifier = Modifier.testTag("war_base_stars_${base.index}"),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Always draws exactly three icons, filled gold for indices below
                        // starsEarned: 2 earned gives gold, gold, empty. A value of 0 or less
                        // shows all empty, and 3 or more shows all gold.
                        repeat(3) { starIdx ->
                            Icon(
                                if (starIdx < base.starsEarned) Icons.Default.Star else Icons.Default.StarBorder,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = if (starIdx < base.starsEarned) ForgeGold else SlateTextMuted
                            )
                        }
                    }
                }
                
                Button(
                    onClick = remember(onAttackBase, base) { { onAttackBase(base.index) } },
                    modifier = Modifier.testTag("btn_attack_war_base_${base.index}"),
                    enabled = warState.attacksUsed < warState.maxAttacks,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = CombatRed,
                        disabledContainerColor = SlateBorder
                    )
                ) { Text("Attack") }
            }
        }
}
