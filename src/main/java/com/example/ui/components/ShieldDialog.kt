/*
 * Shows a modal dialog with the village's protection status, its trap readiness, and a gem-priced
 * list of shield and guard options. The composable keeps no state of its own apart from the scroll
 * position. Everything it shows comes from the parameters, and every action goes out through the
 * three callbacks. So after a purchase or re-arm, the caller must supply a new shieldInfo,
 * currentGems and triggeredTrapsCount before the dialog reflects the change. The status value
 * picks the banner colour, title and description through three parallel `when` expressions. The
 * option list is built from every ShieldPurchaseOption value, and each button is enabled only when
 * the gem balance covers that option's cost.
 */
package com.example.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.ShieldInfo
import com.example.model.ShieldPurchaseOption
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.GemEmerald

/**
 * Neither onPurchaseOption nor onRearmTraps calls onDismiss, so the dialog stays open after either
 * action unless the caller hides it. currentGems and triggeredTrapsCount are used only for
 * comparisons and display; nothing here deducts gems or changes traps.
 */
@Composable
fun ShieldDialog(
    shieldInfo: ShieldInfo,
    currentGems: Int,
    triggeredTrapsCount: Int,
    onPurchaseOption: (ShieldPurchaseOption) -> Unit,
    onRearmTraps: () -> Unit,
    onDismiss: () -> Unit
) {
    // The Close button and a dismiss request (back press or tap outside) both call onDismiss, so
    // visibility is owned entirely by the caller's flag.
    AlertDialog(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("shield_dialog"),
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("close_shield_dialog_button")
            ) {
                Text("Close")
            }
        },
        containerColor = MaterialTheme.colorScheme.surface,
        title = {
            Text("Village Defense", fontWeight = FontWeight.Bold)
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Active State Shield banner
                val statusColor = when (shieldInfo.status) {
                    // Because each `when` is used as a value, it must cover every status. Adding a
                    // status means adding a branch to all three expressions here, or the code will
                    // not compile.
                    com.example.model.ShieldStatus.SHIELDED -> Color(0xFF10B981)
                    com.example.model.ShieldStatus.GUARD_ACTIVE -> Color(0xFF3B82F6)
                    com.example.model.ShieldStatus.VULNERABLE -> Color(0xFFEF4444)
                }

                val statusTitle = when (shieldInfo.status) {
                    com.example.model.ShieldStatus.SHIELDED -> "PEACE SHIELD ACTIVE"
                    com.example.model.ShieldStatus.GUARD_ACTIVE -> "VILLAGE GUARD ACTIVE"
                    com.example.model.ShieldStatus.VULNERABLE -> "VILLAGE VULNERABLE TO RAIDS"
                }

                val statusDesc = when (shieldInfo.status) {
                    // These descriptions are fixed strings. The three-hour deduction mentioned for
                    // SHIELDED is only stated to the player; this composable applies no deduction.
                    com.example.model.ShieldStatus.SHIELDED -> "Your village cannot be scouted or raided by enemies. Attacking deducts 3 hours."
                    com.example.model.ShieldStatus.GUARD_ACTIVE -> "Guard protects your village while permitting free attacks without deduction."
                    com.example.model.ShieldStatus.VULNERABLE -> "Your village has no active shield. Enemies can attack and loot resources!"
                }

                // The border is drawn in the status colour at half alpha, so the card outline
                // changes with the status along with the title text.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, statusColor.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                        .testTag("shield_status_card"),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = statusTitle,
                                color = statusColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The remaining-time badge depends on shieldInfo.isProtected(), a
                            // separate check from the status `when` above. formatRemainingTime()
                            // is called only while that check is true.
                            if (shieldInfo.isProtected()) {
                                Surface(
                                    shape = RoundedCornerShape(8.dp),
                                    color = statusColor.copy(alpha = 0.2f)
                                ) {
                                    // No timer is scheduled here, so the time shown changes only
                                    // when something recomposes this dialog with a fresh or
                                    // re-read shieldInfo.
                                    Text(
                                        text = shieldInfo.formatRemainingTime(),
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                        color = statusColor,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = statusDesc,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    }
                }

                // Traps Re-Arm section
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all the width the button does not need,
                        // so the RE-ARM button keeps its natural size at the right edge however
                        // long the status text is.
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = "Trap Readiness",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // Both the text and its colour switch on count > 0. For example, 3
                            // gives "3 traps triggered" in the warning colour, while 0 or any
                            // negative count shows the all-armed message.
                            Text(
                                text = if (triggeredTrapsCount > 0) "$triggeredTrapsCount traps triggered" else "All traps armed & ready",
                                color = if (triggeredTrapsCount > 0) Color(0xFFF59E0B) else Color(0xFF10B981),
                                fontSize = 12.sp
                            )
                        }

                        // The button is enabled under the same count > 0 condition as the label,
                        // and a disabled Button ignores clicks. So onRearmTraps can only fire
                        // while at least one trap is reported as triggered.
                        Button(
                            onClick = onRearmTraps,
                            modifier = Modifier.testTag("rearm_traps_button"),
                            enabled = triggeredTrapsCount > 0,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = ForgeGold,
                                contentColor = Color.Black
                            )
                        ) {
                            Text("RE-ARM", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                        }
                    }
                }

                // Shields / Guards Options
                Column {
                    Text(
                        text = "Acquire Defense Protection",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // This line tells the player that options are paid with in-game gems only.
                    // Nothing in this dialog starts a billing flow; onPurchaseOption only receives
                    // the chosen enum value.
                    Text(
                        text = "SIMULATED — NOT REAL IAP (In-game Gems only)",
                        color = ForgeGold,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // values() returns the options in declaration order, so the on-screen order
                // follows the enum. canAfford uses >=, so an exact balance is enough. For example,
                // 150 gems against a cost of 150 enables the button, while 149 disables it.
                ShieldPurchaseOption.values().forEach { option ->
                    val canAfford = currentGems >= option.gemCost

                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Option Info
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // isGuard selects the icon, its tint and the subtitle together,
                                // so guards and shields differ in all three at once.
                                Icon(
                                    imageVector = if (option.isGuard) Icons.Filled.Security else Icons.Filled.Shield,
                                    contentDescription = null,
                                    modifier = Modifier.size(22.dp),
                                    tint = if (option.isGuard) Color(0xFF60A5FA) else ForgeGold
                                )
                                // This fixed gap separates the icon from the title column so the
                                // text lines start at the same indent in every row.
                                Spacer(modifier = Modifier.width(10.dp))
                                Column {
                                    Text(
                                        text = option.title,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    // Guards and shields get different subtitles. Every option
                                    // with isGuard false shares the shield wording, whatever its
                                    // duration.
                                    Text(
                                        text = if (option.isGuard) "Free attacks without penalty" else "Blocks enemy attacks",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 11.sp
                                    )
                                }
                            }

                            // Buy Button
                            val optionTag = when (option) {
                                // UI tests find each buy button by these tags. The `when` must be
                                // exhaustive, so a new ShieldPurchaseOption needs its own tag here
                                // before the code compiles.
                                ShieldPurchaseOption.ONE_DAY -> "purchase_shield_1day"
                                ShieldPurchaseOption.TWO_DAY -> "purchase_shield_2day"
                                ShieldPurchaseOption.ONE_WEEK -> "purchase_shield_1week"
                                ShieldPurchaseOption.TWO_HOUR_GUARD -> "purchase_guard_2hr"
                            }

                            // The lambda captures this iteration's option, so each button reports
                            // its own choice. Availability depends only on the gem balance, not on
                            // shieldInfo, so options stay enabled even while a shield or guard is
                            // active.
                            Button(
                                onClick = { onPurchaseOption(option) },
                                modifier = Modifier.testTag(optionTag),
                                enabled = canAfford,
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = GemEmerald,
                                    contentColor = Color.White
                                )
                            ) {
                                // The diamond icon and the number form the price label inside the
                                // button. contentDescription is null, so accessibility services
                                // read only the number.
                                Icon(
                                    imageVector = Icons.Filled.Diamond,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp)
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // The cost is shown through plain toString(), without grouping
                                // separators or a currency label beyond the icon.
                                Text(
                                    text = option.gemCost.toString(),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}
