package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.AppLanguage
import com.example.model.BuildingSpec
import com.example.model.BuildingType
import com.example.model.Strings
import com.example.ui.theme.forgeGold
import com.example.ui.theme.forgeGoldLight
import com.example.ui.theme.manaCyanLight
import com.example.ui.theme.slateBorder
import com.example.ui.theme.slateNight
import com.example.ui.theme.textLight

// One entry of the build shop: name, upgrade costs and a buy button.
@Composable
private fun BuildShopItemRow(
    type: BuildingType,
    spec: BuildingSpec,
    currentLang: AppLanguage,
    canAfford: Boolean,
    onBuyBuilding: (BuildingType) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The weight gives this column all width the button does not need, so long names wrap here
        // instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = Strings.get(type.stringKey, currentLang),
                color = textLight,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Costs of zero or less are hidden, so a mana-only building shows just the mana
                // figure, and one with no cost shows neither.
                if (spec.upgradeCostGold > 0) {
                    Text(text = "🪙 ${spec.upgradeCostGold}", color = forgeGoldLight, fontSize = 11.sp)
                }
                if (spec.upgradeCostMana > 0) {
                    Text(text = "🔮 ${spec.upgradeCostMana}", color = manaCyanLight, fontSize = 11.sp)
                }
            }
        }

        // When canAfford is false the button is disabled and shown on slateBorder, so
        // onBuyBuilding is never called for a building the player cannot pay for.
        Button(
            onClick = { onBuyBuilding(type) },
            enabled = canAfford,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = forgeGold,
                contentColor = slateNight,
                disabledContainerColor = slateBorder
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ) {
            // The label reuses the build-mode action string rather than a shop-specific key.
            Text(text = Strings.get("action_build_mode", currentLang), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun BuildShopDismissButton(onDismiss: () -> Unit) {
    // The glyph is a fixed symbol and is not translated through Strings.
    TextButton(onClick = onDismiss) {
        Text(text = "✕")
    }
}
