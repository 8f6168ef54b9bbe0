package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CombatRed
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.CrystalPurpleLight
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanDark
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

/**
 * Share & clone: the village's exported `KF1:` code, and a box to paste a code that is either
 * imported as a layout slot or fought as a practice siege. A bad code shows [importError].
 */
@Composable
fun BaseCodeDialog(
    exportedCode: String,
    importError: String?,
    onImport: (String) -> Unit,
    onSiege: (String) -> Unit,
    onClose: () -> Unit
) {
    var pasted by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onClose,
        modifier = Modifier.testTag("base_code_dialog"),
        containerColor = SlateDark,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Share, contentDescription = null, tint = CrystalPurpleLight)
                Spacer(modifier = Modifier.width(8.dp))
                Text("Share & Clone Base", color = TextLight, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text("Your base code", color = SlateTextMuted, fontSize = 12.sp)
                Surface(color = SlateSurface, shape = RoundedCornerShape(10.dp), border = BorderStroke(1.dp, SlateBorder)) {
                    SelectionContainer {
                        Text(
                            exportedCode.ifEmpty { "—" }, color = ForgeGoldLight, fontSize = 11.sp, fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(10.dp).testTag("exported_base_code")
                        )
                    }
                }
                TextField(
                    value = pasted,
                    onValueChange = { pasted = it },
                    modifier = Modifier.fillMaxWidth().testTag("base_code_input"),
                    placeholder = { Text("Paste a KF1: code...", color = SlateTextMuted) },
                    colors = forgeTextFieldColors(),
                    shape = RoundedCornerShape(20.dp)
                )
                importError?.let {
                    Text(it, color = CombatRed, fontSize = 12.sp, modifier = Modifier.testTag("base_code_import_error"))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = { onImport(pasted) },
                        enabled = pasted.isNotBlank(),
                        modifier = Modifier.weight(1f).testTag("btn_import_base_code"),
                        colors = ButtonDefaults.buttonColors(containerColor = ManaCyanDark)
                    ) { Text("Import", fontWeight = FontWeight.Bold) }
                    Button(
                        onClick = { onSiege(pasted) },
                        enabled = pasted.isNotBlank(),
                        modifier = Modifier.weight(1f).testTag("btn_siege_base_code"),
                        colors = ButtonDefaults.buttonColors(containerColor = CrystalPurple)
                    ) { Text("Siege", fontWeight = FontWeight.Bold) }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onClose, modifier = Modifier.testTag("btn_close_base_code")) {
                Text("Close", color = ForgeGoldLight)
            }
        }
    )
}

/** The text field colours of the clan chat box, shared by the dialogs that take typed text. */
@Composable
internal fun forgeTextFieldColors() = TextFieldDefaults.colors(
    focusedTextColor = TextLight,
    unfocusedTextColor = TextLight,
    focusedContainerColor = SlateSurface,
    unfocusedContainerColor = SlateSurface,
    cursorColor = ForgeGold,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent
)
