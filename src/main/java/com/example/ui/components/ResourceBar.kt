package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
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
import com.example.model.AppLanguage
import com.example.model.PlayerResources
import com.example.model.Strings
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * The village's top bar: gold, mana, crystals, trophies, builders and the citadel level, and the
 * settings button. It applies the status-bar inset itself and stays under 70dp tall, since the
 * badge row below it is placed at that offset.
 */
@Composable
fun ResourceBar(
    resources: PlayerResources,
    citadelLevel: Int,
    currentLang: AppLanguage,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The chips scroll sideways on narrow screens; the settings button stays in view.
        Row(
            modifier = Modifier.weight(1f).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ResourceChip(Strings.get("res_gold", currentLang), "${resources.gold}/${resources.maxGold}", ForgeGold)
            ResourceChip(Strings.get("res_mana", currentLang), "${resources.mana}/${resources.maxMana}", ManaCyan)
            ResourceChip(Strings.get("res_crystals", currentLang), "${resources.crystals}", CrystalPurple)
            ResourceChip(Strings.get("res_trophies", currentLang), "${resources.trophies}", ForgeGoldLight)
            ResourceChip(Strings.get("res_builders", currentLang), "${resources.buildersAvailable}/${resources.totalBuilders}", VictoryGreen)
            ResourceChip("Citadel", "Lv $citadelLevel", SlateTextMuted)
        }
        Spacer(Modifier.width(6.dp))
        IconButton(
            onClick = onOpenSettings,
            modifier = Modifier
                .size(40.dp)
                .background(SlateDark.copy(alpha = 0.85f), RoundedCornerShape(12.dp))
                .testTag("btn_open_settings")
        ) {
            Icon(Icons.Default.Settings, contentDescription = "Settings", tint = ForgeGold)
        }
    }
}

// One resource: a coloured dot standing for its icon, the label above and the amount below.
@Composable
private fun ResourceChip(label: String, value: String, dotColor: Color) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = SlateDark.copy(alpha = 0.85f),
        border = BorderStroke(1.dp, SlateBorder)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.size(10.dp).background(dotColor, CircleShape))
            Spacer(Modifier.width(5.dp))
            Column {
                Text(label, color = SlateTextMuted, fontSize = 9.sp)
                Text(value, color = TextLight, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
