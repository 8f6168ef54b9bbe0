/*
 * Renders one research row: on the left, the troop's localized name with its tier step, a bonus
 * line and the essence cost; on the right, an upgrade button. The composable holds no state. The
 * caller supplies affordability, tiers and cost, and receives the click through its callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.model.AppLanguage
import com.example.model.Strings
import com.example.model.TroopType
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateDark
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * currentTier, nextTier and researchCost are only shown as text. canAffordResearch both colors the
 * cost and enables the button, so the caller must compute it against the same cost it passes in.
 */
@Composable
internal fun ResearchButtonContent(
    onResearchTroop: (TroopType) -> Unit,
    troopType: TroopType,
    canAffordResearch: Boolean,
    currentLang: AppLanguage,
    currentTier: Int,
    nextTier: Int,
    researchCost: Int
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width left after the button, so long names wrap
        // instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            // For example, tiers 2 and 3 render as the localized name followed by "(Tier 2 → 3)".
            Text(
                text = "${Strings.get(troopType.stringKey, currentLang)}  (Tier $currentTier → $nextTier)",
                color = TextLight,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            // This bonus text is a fixed literal, identical for every troop and tier.
            Text(
                text = "+18% Health  •  +22% Attack Power",
                color = VictoryGreen,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null content description leaves the icon decorative, so the cost text next to
                // it carries the meaning.
                Icon(Icons.Default.AutoFixHigh, null, modifier = Modifier.size(13.dp), tint = ManaCyan)
                Spacer(Modifier.width(4.dp))
                // The cost turns CombatRed exactly when the button below is disabled.
                Text(
                    text = "$researchCost Essence",
                    color = if (canAffordResearch) ManaCyanLight else CombatRed,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // When disabled, the click never reaches onResearchTroop and the container switches to
        // SlateDark.
        Button(
            onClick = { onResearchTroop(troopType) },
            enabled = canAffordResearch,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF2563EB),
                disabledContainerColor = SlateDark
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ) {
            Text("UPGRADE", fontWeight = FontWeight.ExtraBold, fontSize = 11.sp)
        }
    }
}
