/*
 * Draws the clan war screen from one ClanWarStateData value and passes every button press back
 * through callbacks. Nothing here changes state, so the screen only moves on when the caller
 * supplies a new warState. A fixed header shows the enemy clan, a badge coloured by phase and both
 * star totals. Below it, a when over warState.phase picks the body: slot choice, garrison donation
 * and a start button during PREPARATION; one card per enemy base and a conclude button during
 * BATTLE; and an outcome banner with a loot claim once ENDED. EnemyBaseItem draws a single base
 * card for the BATTLE list, and the three private label composables supply fixed button texts.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.LayoutSlotEntity
import com.example.model.AppLanguage
import com.example.model.ClanWarPhase
import com.example.model.ClanWarStateData
import com.example.model.EnemyWarBase
import com.example.ui.theme.*

@Composable
fun ClanWarScreen(
    warState: ClanWarStateData,
    warLayoutSlots: List<LayoutSlotEntity> = emptyList(),
    currentLang: AppLanguage,
    onSelectWarBaseSlot: (Int) -> Unit = {},
    onDonateGarrison: () -> Unit = {},
    onStartBattlePhase: () -> Unit = {},
    onAttackBase: (Int) -> Unit = {},
    onConcludeWar: () -> Unit = {},
    onClaimWarLoot: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The root column takes the whole screen. Its ColumnScope is what lets each phase body below
    // use weight(1f) to fill the height the header leaves over.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SlateNight)
            .padding(16.dp)
            .testTag("clan_war_screen")
    ) {
        // Header and Scoreboard panel
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            shape = RoundedCornerShape(14.dp),
            color = SlateDark,
            border = BorderStroke(1.dp, ForgeGold)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The left block stacks a fixed title over the enemy clan name, which is shown
                    // exactly as stored in warState.enemyClanName.
                    Column {
                        Text(
                            text = "5v5 CLAN WAR",
                            color = ForgeGoldLight,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = "vs ${warState.enemyClanName}",
                            color = TextLight,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The badge fill is a translucent copy of a phase colour and its border a
                    // matching colour, so the two when blocks must be kept in step. Both are
                    // expressions with no else, so adding a constant to ClanWarPhase stops this
                    // from compiling until each block gets a branch.
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = when (warState.phase) {
                            ClanWarPhase.PREPARATION -> ManaCyanDark.copy(alpha = 0.4f)
                            ClanWarPhase.BATTLE -> CombatRed.copy(alpha = 0.3f)
                            ClanWarPhase.ENDED -> VictoryGreen.copy(alpha = 0.3f)
                        },
                        border = BorderStroke(
                            1.dp,
                            when (warState.phase) {
                                ClanWarPhase.PREPARATION -> ManaCyan
                                ClanWarPhase.BATTLE -> CombatRed
                                ClanWarPhase.ENDED -> VictoryGreen
                            }
                        )
                    ) {
                        // The badge shows the enum constant's name as written, for example BATTLE,
                        // so renaming a constant changes the visible label.
                        Text(
                            text = warState.phase.name,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = TextLight,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                
                Spacer(modifier = Modifier.height(10.dp))
                
                // Scoreboard stars layout
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("war_scoreboard"),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(20.dp), tint = ForgeGold)
                        Spacer(modifier = Modifier.width(4.dp))
                        // Star totals are printed as given and never compared here. The outcome
                        // shown in the ENDED phase comes from isVictory instead.
                        Text("Our Stars: ${warState.playerStars} ⭐", color = ForgeGoldLight, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                    
                    // The plain "vs" sits between the two tallies, which SpaceBetween pushes to
                    // opposite edges of the row.
                    Text("vs", color = SlateTextMuted, fontSize = 13.sp)
                    
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Enemy: ${warState.enemyStars} ⭐", color = CombatRedLight, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(20.dp), tint = CombatRed)
                    }
                }

                // Remaining attacks are only shown while the battle is running
                if (warState.phase == ClanWarPhase.BATTLE) {
                    // The counter is recomputed on each recomposition as maxAttacks minus
                    // attacksUsed. For example, maxAttacks 10 and attacksUsed 3 give "Attacks
                    // Remaining: 7 / 10"; the subtraction is shown unclamped.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Attacks Remaining: ${warState.maxAttacks - warState.attacksUsed} / ${warState.maxAttacks}",
                        modifier = Modifier.testTag("war_attacks_counter"),
                        color = TextLight,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

        // Core war interface based on Phase:
        when (warState.phase) {
            ClanWarPhase.PREPARATION -> {
                // weight(1f) gives the lazy list a bounded height equal to the space under the
                // header. The cards then scroll inside that space while the scoreboard stays
                // fixed.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // 1. Choose War Base
                    item {
                        // Test tags such as war_base_selector and btn_war_slot_N are the strings
                        // any UI test uses to find these nodes, so renaming them changes what such
                        // lookups match.
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("war_base_selector"),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = SlateDark),
                            border = BorderStroke(1.dp, SlateBorder)
                        ) {
                            Column(modifier = Modifier.padding(14.dp)) {
                                Text(
                                    text = "1. Select War Base Layout",
                                    color = TextLight,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                // The label prints selectedWarBaseSlot as it is, even when that
                                // number lies outside the 1..3 range of the buttons below.
                                Text(
                                    text = "Active War Slot: Slot #${warState.selectedWarBaseSlot} (Dedicated War Layout)",
                                    color = ForgeGoldLight,
                                    fontSize = 13.sp
                                )
                                
                                Spacer(modifier = Modifier.height(8.dp))
                                
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The buttons are fixed to slots 1, 2 and 3, and the one equal
                                    // to selectedWarBaseSlot is drawn gold; a value such as 0 or 4
                                    // highlights none. A click only reports its number, so the
                                    // highlight moves only after the caller updates warState.
                                    for (slotIdx in 1..3) {
                                        val isSelected = warState.selectedWarBaseSlot == slotIdx
                                        FilledTonalButton(
                                            onClick = { onSelectWarBaseSlot(slotIdx) },
                                            modifier = Modifier.testTag("btn_war_slot_$slotIdx"),
                                            colors = ButtonDefaults.filledTonalButtonColors(
                                                containerColor = if (isSelected) ForgeGold else SlateSurface,
                                                contentColor = if (isSelected) SlateNight else TextLight
                                            )
                                        ) {
                                            Text("Slot #$slotIdx")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 2. War Castle Donations
                    item {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = SlateDark),
                            border = BorderStroke(1.dp, SlateBorder)
                        ) {
                            Column(modifier = Modifier.padding(14.dp)) {
                                Text(
                                    text = "2. War Castle Garrison Donation",
                                    color = TextLight,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                // Donated and capacity figures are shown side by side, for example
                                // "12 / 20 Housing Space". The button below sets no enabled flag,
                                // so whether a donation is accepted is left to onDonateGarrison.
                                Text(
                                    text = "Garrison Filled: ${warState.garrisonDonated} / ${warState.garrisonCapacity} Housing Space",
                                    color = ManaCyanLight,
                                    fontSize = 13.sp
                                )
                                
                                Spacer(modifier = Modifier.height(10.dp))
                                
                                Button(
                                    onClick = onDonateGarrison,
                                    modifier = Modifier.testTag("btn_donate_war_garrison"),
                                    colors = ButtonDefaults.buttonColors(containerColor = ManaCyanDark)
                                ) {
                                    DonateGarrisonLabel()
                                }
                            }
                        }
                    }

                    // Start Battle button
                    item {
                        // This button only raises onStartBattlePhase. The body switches to the
                        // BATTLE list when a warState with that phase arrives, not on the click
                        // itself.
                        Button(
                            onClick = onStartBattlePhase,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("btn_start_war_battle_phase"),
                            colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, contentColor = SlateNight)
                        ) {
                            StartBattlePhaseLabel()
                        }
                    }
                }
            }

            ClanWarPhase.BATTLE -> {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The list holds one item per enemy base, identified by position because no
                    // key is given. Each item receives the whole list plus its index and reads its
                    // own base, so the index stays within enemyBases.size.
                    items(warState.enemyBases.size) { index ->
                        EnemyBaseItem(
                            enemyBases = warState.enemyBases,
                            warState = warState,
                            onAttackBase = onAttackBase,
                            index = index
                        )
                    }

                    item {
                        // Conclude War sits after the last base card. It is enabled for the whole
                        // BATTLE phase, whatever number of attacks remains.
                        OutlinedButton(
                            onClick = onConcludeWar,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("btn_conclude_clan_war"),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = ForgeGoldLight)
                        ) {
                            ConcludeWarLabel()
                        }
                    }
                }
            }

            ClanWarPhase.ENDED -> {
                // The outcome column fills the leftover height with weight(1f) and centres the
                // banner vertically and horizontally inside it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // isVictory picks the banner colours, the icon and the title, rather than a
                    // comparison of playerStars with enemyStars. A tie such as 3 vs 3 therefore
                    // shows whichever outcome the caller set.
                    val isWin = warState.isVictory
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .testTag("war_outcome_banner"),
                        shape = RoundedCornerShape(16.dp),
                        color = if (isWin) VictoryGreen.copy(alpha = 0.2f) else CombatRed.copy(alpha = 0.2f),
                        border = BorderStroke(2.dp, if (isWin) VictoryGreen else CombatRed)
                    ) {
                        Column(
                            modifier = Modifier.padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = if (isWin) Icons.Default.EmojiEvents else Icons.Default.Warning,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = if (isWin) VictoryGreen else CombatRed
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = if (isWin) "WAR VICTORY!" else "WAR DEFEAT",
                                color = if (isWin) VictoryGreen else CombatRed,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = "Final Tally: ${warState.playerStars} Stars vs ${warState.enemyStars} Stars",
                                color = TextLight,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            
                            Spacer(modifier = Modifier.height(14.dp))
                            
                            // Loot amounts come straight from warLootGold and warLootEssence. This
                            // line is drawn for both outcomes, with the same wording either way.
                            Text(
                                text = "War Win Bonus: +${warState.warLootGold} Gold  •  +${warState.warLootEssence} Essence",
                                color = ForgeGoldLight,
                                fontSize = 13.sp
                            )
                            
                            Spacer(modifier = Modifier.height(16.dp))
                            
                            // enabled follows isLootClaimed. Once the caller marks the loot
                            // claimed, the button greys out and its label switches to "Loot
                            // Claimed", so it can no longer fire onClaimWarLoot.
                            Button(
                                onClick = onClaimWarLoot,
                                modifier = Modifier.testTag("btn_claim_war_loot"),
                                enabled = !warState.isLootClaimed,
                                colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, contentColor = SlateNight)
                            ) {
                                Text(if (warState.isLootClaimed) "Loot Claimed" else "Claim War Bonus", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}

// One enemy base of the battle phase: its card, outlined green once defeated.
@Composable
internal fun EnemyBaseItem(enemyBases: List<EnemyWarBase>, warState: ClanWarStateData, onAttackBase: (Int) -> Unit, index: Int) {
    // Reads the base at index; an index outside enemyBases throws IndexOutOfBoundsException. The
    // BATTLE list avoids this by iterating exactly over enemyBases.size.
    val base = enemyBases[index]
    // Only the border reflects defeat: VictoryGreen when isDefeated is true, SlateBorder
    // otherwise, over the same SlateSurface fill in both cases.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = SlateSurface,
        border = BorderStroke(1.dp, if (base.isDefeated) VictoryGreen else SlateBorder)
    ) {
        // ClanWarBaseCardContent returns a value that is invoked with this Column's ColumnScope as
        // its receiver. The card's content is therefore laid out inside this column, and the
        // surrounding Surface supplies the border.
        Column { ClanWarBaseCardContent(warState, base, onAttackBase)(this) }
    }
}

/**
 * Supplies fixed bold text for the garrison donation button.
 */
@Composable
private fun DonateGarrisonLabel() {
    Text("Donate Troops", fontWeight = FontWeight.Bold)
}

/**
 * Supplies fixed bold text for the button that raises onStartBattlePhase.
 */
@Composable
private fun StartBattlePhaseLabel() {
    Text("Start Battle Phase", fontWeight = FontWeight.Bold)
}

/**
 * Supplies fixed bold text for the outlined button that raises onConcludeWar.
 */
@Composable
private fun ConcludeWarLabel() {
    Text("Conclude War", fontWeight = FontWeight.Bold)
}
