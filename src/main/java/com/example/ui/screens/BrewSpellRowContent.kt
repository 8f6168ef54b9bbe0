/*
 * Renders one row of a spell-brewing list: a tinted tile showing the spell's initial, the spell's
 * localized name with its radius, cost and brewed count, and a Brew button that passes the spell
 * type back to the caller. The row keeps no state of its own. Whether brewing is allowed and how
 * many are brewed both come in as parameters, and the brewing itself happens in whatever
 * onBrewSpell does.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import com.example.model.SpellType
import com.example.model.Strings
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.ManaCyanDark
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * canBrew only gates the button and currentCount is only displayed, so the caller must supply new
 * values after onBrewSpell runs for the row to change.
 */
@Composable
private fun BrewSpellRowContent(
    sType: SpellType,
    canBrew: Boolean,
    currentLang: AppLanguage,
    currentCount: Int,
    onBrewSpell: (SpellType) -> Unit
) {
    Row(
        modifier = Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the info block whatever width is left after the button is measured, so
        // a long name narrows this block instead of pushing the button out of the row.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Surface(
                modifier = Modifier.size(40.dp),
                shape = RoundedCornerShape(8.dp),
                color = when (sType) {
                    // Each tile uses its spell's colour at 20% alpha. Because this when is an
                    // expression with no else, it must list every SpellType, so a new type will
                    // not compile until it gets a branch here.
                    SpellType.HEAL -> VictoryGreen.copy(alpha = 0.2f)
                    SpellType.FURY -> CombatRed.copy(alpha = 0.2f)
                    SpellType.LIGHTNING -> ManaCyan.copy(alpha = 0.2f)
                    SpellType.FREEZE -> ManaCyanLight.copy(alpha = 0.2f)
                    SpellType.LEAP -> ForgeGold.copy(alpha = 0.2f)
                    SpellType.QUAKE -> Color(0xFFF97316).copy(alpha = 0.2f)
                }
            ) {
                SpellIcon(sType)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(text = Strings.get(sType.stringKey, currentLang), fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TextLight)
                // Only the name goes through Strings with currentLang, and this line and the next
                // stay in fixed English. For radius 3 and cost 5 this reads "Radius: 3t • Cost: 5
                // Essence".
                Text(text = "Radius: ${sType.radius}t • Cost: ${sType.manaCost} Essence", fontSize = 11.sp, color = ManaCyanLight)
                Text(text = "Brewed: $currentCount", fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = ForgeGoldLight)
            }
        }
        // When enabled is false the button ignores clicks, so onBrewSpell is called only while
        // canBrew is true.
        Button(
            onClick = { onBrewSpell(sType) }, 
            colors = ButtonDefaults.buttonColors(containerColor = ManaCyanDark), 
            shape = RoundedCornerShape(8.dp), 
            enabled = canBrew, 
            modifier = Modifier
                .testTag("brew_spell_${sType.name}")
                .testTag("brew_spell_${sType.name.lowercase()}_button")
        ) {
            BrewButtonLabel()
        }
    }
}

// Icon placeholder: the spell's first letter on its tinted tile.
@Composable
private fun SpellIcon(sType: SpellType) {
    // fillMaxSize stretches the box over the whole 40 dp tile, so the letter sits centred on it.
    // For example, HEAL shows "H".
    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
        Text(sType.name.take(1), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = TextLight)
    }
}

/**
 * A fixed English label that does not go through Strings.
 */
@Composable
private fun BrewButtonLabel() {
    Text("Brew", fontWeight = FontWeight.Bold, color = TextLight)
}
