/*
 * Renders a settings dialog for language, sound effects, music, vibration, a debug-screen entry
 * and a game reset. The dialog keeps none of these settings itself: it shows the values passed in
 * and reports each tap through a callback. The caller must change its own state and recompose with
 * new values before a switch or the language label changes. The only local state is
 * showConfirmReset, which opens a second confirmation dialog, and onResetGame is called only from
 * that dialog's confirm button. SettingToggleRow draws the three on/off rows with one shared
 * layout.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Vibration
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.AppLanguage
import com.example.model.Strings
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen
import com.example.ui.theme.VictoryGreenDark

/**
 * Stateless for every setting: currentLang and the three Boolean flags are only read, and each
 * control forwards its tap to the matching callback. onOpenDebugScreen defaults to an empty
 * lambda, so a caller that leaves it out still gets a debug button, but tapping it does nothing.
 * onDismiss is used by the Close button, by a tap outside the dialog, and by the reset
 * confirmation after the reset has run.
 */
@Composable
fun SettingsDialog(
    currentLang: AppLanguage,
    sfxEnabled: Boolean,
    musicEnabled: Boolean,
    vibrationEnabled: Boolean,
    onToggleLanguage: () -> Unit,
    onToggleSfx: () -> Unit,
    onToggleMusic: () -> Unit,
    onToggleVibration: () -> Unit,
    onResetGame: () -> Unit,
    onOpenDebugScreen: () -> Unit = {},
    onDismiss: () -> Unit
) {
    // Remembered across recompositions, so it survives the caller's updates while the dialog is
    // shown. It starts false and goes back to false whenever SettingsDialog leaves composition and
    // is composed again.
    var showConfirmReset by remember { mutableStateOf(false) }

    // Dismissing from outside, with a back press or a tap outside, calls the same onDismiss as the
    // Close button, so the caller has one path that closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // A fixed English label, while the title and row labels are looked up through
                // Strings.get with currentLang.
                Text("Close", color = ForgeGoldLight)
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Decorative only, with a null contentDescription, because the localized title
                // text next to it names the dialog.
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = null,
                    tint = ForgeGold
                )
                // An 8.dp gap keeps the gear icon from touching the title text.
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = Strings.get("settings_title", currentLang),
                    color = TextLight,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Language Switcher Row
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = SlateDark,
                    border = BorderStroke(1.dp, SlateBorder)
                ) {
                    // SpaceBetween puts the label column at the start edge and the toggle button
                    // at the end edge, whatever the width of the text.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Stacks the localized "language" caption over the current language's
                        // displayName, in smaller gold text.
                        Column {
                            Text(
                                text = Strings.get("settings_lang", currentLang),
                                color = TextLight,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = currentLang.displayName,
                                color = ForgeGoldLight,
                                fontSize = 11.sp
                            )
                        }
                        // Only calls onToggleLanguage. Both the label and the displayName above
                        // change only after the caller passes a different currentLang back in.
                        Button(
                            onClick = onToggleLanguage,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = ForgeGoldDark),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                            modifier = Modifier.testTag("toggle_language_button")
                        ) {
                            // If currentLang is ENGLISH, the label is the non-English string; for
                            // any other value it reads "English". The button names a language
                            // other than the one shown now, and onToggleLanguage decides what the
                            // tap actually switches to.
                            Text(
                                text = if (currentLang == AppLanguage.ENGLISH) "فارسی" else "English",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                // SFX Toggle
                SettingToggleRow(
                    title = Strings.get("settings_sfx", currentLang),
                    icon = Icons.Default.VolumeUp,
                    isChecked = sfxEnabled,
                    onToggle = onToggleSfx
                )

                // Music Toggle
                SettingToggleRow(
                    title = Strings.get("settings_music", currentLang),
                    icon = Icons.Default.MusicNote,
                    isChecked = musicEnabled,
                    onToggle = onToggleMusic
                )

                // Vibration Toggle
                SettingToggleRow(
                    title = Strings.get("settings_vibration", currentLang),
                    icon = Icons.Default.Vibration,
                    isChecked = vibrationEnabled,
                    onToggle = onToggleVibration
                )

                // Server rule indicator
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = VictoryGreenDark.copy(alpha = 0.2f),
                    border = BorderStroke(1.dp, VictoryGreen.copy(alpha = 0.5f))
                ) {
                    // A notice box only, with no click handler. Its text comes from the localized
                    // settings_server_rule key.
                    Row(
                        modifier = Modifier.padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Decorative 18.dp shield, tinted VictoryGreen to match the text and the
                        // border of the box around it.
                        Icon(
                            imageVector = Icons.Default.Security,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = VictoryGreen
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = Strings.get("settings_server_rule", currentLang),
                            color = VictoryGreen,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

                // Access Debug Dashboard Mode
                Button(
                    onClick = onOpenDebugScreen,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SlateSurface),
                    border = BorderStroke(1.dp, ForgeGold),
                    modifier = Modifier.fillMaxWidth().testTag("btn_open_debug_screen")
                ) {
                    // A Button's content is laid out in a row, so this icon, the spacer and the
                    // label sit side by side without their own Row.
                    Icon(
                        imageVector = Icons.Default.Dns,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = ForgeGoldLight
                    )
                    // A 6.dp gap, smaller than the 8.dp used in the title, to suit the 16.dp icon.
                    Spacer(modifier = Modifier.width(6.dp))
                    // A fixed English label, unlike the localized reset label below it.
                    Text(
                        text = "Open Debug Dashboard & Test API",
                        color = ForgeGoldLight,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Restart Match / Reset Option
                OutlinedButton(
                    onClick = { showConfirmReset = true },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = CombatRed),
                    border = BorderStroke(1.dp, CombatRed),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Decorative icon; the localized reset text describes the action, and the tint
                    // comes from the button's CombatRed content color.
                    Icon(
                        imageVector = Icons.Default.DeleteForever,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    // The same 6.dp icon-to-text gap as the debug button, so both full-width
                    // buttons line up.
                    Spacer(modifier = Modifier.width(6.dp))
                    // No explicit color is given, so the text takes the CombatRed content color
                    // set on the OutlinedButton.
                    Text(
                        text = Strings.get("settings_reset", currentLang),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        containerColor = SlateSurface
    )

    // Confirmation for Reset
    if (showConfirmReset) {
        // Composed after the settings dialog and only while showConfirmReset is true. The settings
        // dialog stays composed below it, so closing this one with Cancel or a tap outside only
        // clears the flag and returns to settings. On confirm, onResetGame runs first, then the
        // flag is cleared, then onDismiss closes the settings dialog, so one tap resets the game
        // and closes both dialogs.
        AlertDialog(
            onDismissRequest = { showConfirmReset = false },
            confirmButton = {
                Button(
                    onClick = {
                        onResetGame()
                        showConfirmReset = false
                        onDismiss()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = CombatRed)
                ) {
                    // The confirm label and the title and body below are fixed English strings,
                    // not looked up through Strings.get.
                    Text("Reset", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirmReset = false }) {
                    // Same effect as onDismissRequest: it only hides the confirmation and never
                    // calls onResetGame.
                    Text("Cancel")
                }
            },
            title = {
                Text("Reset Game?", color = TextLight, fontWeight = FontWeight.Bold)
            },
            text = {
                Text("All progress will be lost.", color = TextLight)
            },
            containerColor = SlateSurface
        )
    }
}

/**
 * One on/off row: icon and title at the start, a Switch at the end. The switch shows isChecked
 * exactly, so it moves only after the caller passes a new value.
 */
@Composable
private fun SettingToggleRow(
    title: String,
    icon: ImageVector,
    isChecked: Boolean,
    onToggle: () -> Unit
) {
    // Same shape, fill and border as the language row, so all four setting rows look alike.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = SlateDark,
        border = BorderStroke(1.dp, SlateBorder)
    ) {
        // The vertical padding is 6.dp rather than the language row's 12.dp, because the Switch is
        // taller than the text and sets the row height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // An inner Row keeps the icon and title together as one item, so SpaceBetween splits
            // the space only between this group and the Switch.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = ForgeGold
                )
                // A 10.dp gap between the 18.dp icon and the title.
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = title,
                    color = TextLight,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // onCheckedChange ignores the new Boolean that Compose passes in and just calls
            // onToggle, so the caller must flip its own value. If the caller does not update its
            // state, the switch stays where it was after a tap.
            Switch(
                checked = isChecked,
                onCheckedChange = { onToggle() },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = ForgeGold,
                    checkedTrackColor = ForgeGoldDark,
                    uncheckedTrackColor = SlateBorder
                )
            )
        }
    }
}
