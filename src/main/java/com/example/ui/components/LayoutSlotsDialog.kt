package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.AppLanguage
import com.example.model.LayoutSlot
import com.example.model.Strings
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanDark
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

/**
 * The layout presets: each slot can be made the active layout, overwritten with the current
 * village, or renamed.
 */
@Composable
fun LayoutSlotsDialog(
    layoutSlots: List<LayoutSlot>,
    activeIndex: Int,
    lang: AppLanguage,
    onLoad: (Int) -> Unit,
    onSave: (Int) -> Unit,
    onRename: (Int, String) -> Unit,
    onClose: () -> Unit
) {
    // The slot whose name is being edited, and the text typed so far
    var renaming by remember { mutableStateOf<Int?>(null) }
    var draft by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onClose,
        modifier = Modifier.testTag("layout_slots_dialog"),
        containerColor = SlateSurface,
        title = { Text(Strings.get("edit_layouts", lang), color = TextLight, fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                for (slot in layoutSlots) {
                    val isActive = slot.slotIndex == activeIndex
                    Surface(
                        color = SlateDark, shape = RoundedCornerShape(10.dp),
                        border = BorderStroke(1.dp, if (isActive) ForgeGold else SlateBorder),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            if (renaming == slot.slotIndex) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    TextField(
                                        value = draft,
                                        onValueChange = { draft = it },
                                        singleLine = true,
                                        modifier = Modifier.weight(1f).testTag("layout_slot_name_input"),
                                        colors = forgeTextFieldColors(),
                                        shape = RoundedCornerShape(20.dp)
                                    )
                                    IconButton(
                                        onClick = { onRename(slot.slotIndex, draft); renaming = null },
                                        modifier = Modifier.testTag("btn_confirm_rename_slot")
                                    ) { Icon(Icons.Default.Check, contentDescription = "Rename", tint = ForgeGold) }
                                }
                            } else {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(slot.name, color = if (isActive) ForgeGoldLight else TextLight, fontWeight = FontWeight.Bold)
                                        Text(
                                            (if (slot.isWarLayout) "⚔ " else "") + "${slot.buildings.size} buildings",
                                            color = if (slot.isWarLayout) CombatRed else SlateTextMuted, fontSize = 11.sp
                                        )
                                    }
                                    IconButton(
                                        onClick = { draft = slot.name; renaming = slot.slotIndex },
                                        modifier = Modifier.size(36.dp).testTag("btn_rename_slot_${slot.slotIndex}")
                                    ) { Icon(Icons.Default.Edit, contentDescription = "Rename", tint = SlateTextMuted) }
                                }
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(
                                    onClick = { onLoad(slot.slotIndex) },
                                    enabled = !isActive,
                                    modifier = Modifier.weight(1f).testTag("btn_load_slot_${slot.slotIndex}"),
                                    colors = ButtonDefaults.buttonColors(containerColor = ManaCyanDark)
                                ) { Text(Strings.get("layout_load", lang), fontSize = 11.sp) }
                                OutlinedButton(
                                    onClick = { onSave(slot.slotIndex) },
                                    modifier = Modifier.weight(1f).testTag("btn_save_slot_${slot.slotIndex}")
                                ) { Text(Strings.get("layout_save_current", lang), fontSize = 11.sp, color = ForgeGoldLight) }
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onClose, modifier = Modifier.testTag("btn_close_layout_slots")) {
                Text("Close", color = ForgeGoldLight)
            }
        }
    )
}
