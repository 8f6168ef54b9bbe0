package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HomeRepairService
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.GameConfig
import com.example.model.AppLanguage
import com.example.model.BuildingType
import com.example.model.Strings
import com.example.ui.theme.forgeGold
import com.example.ui.theme.slateBorder
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateSurface
import com.example.ui.theme.textLight
import com.example.ui.theme.textMutedLight

// ==========================================
// BUILD SHOP DIALOG
// ==========================================
@Composable
fun BuildShopDialog(
    gold: Int,
    mana: Int,
    citadelLevel: Int,
    buildersAvailable: Int,
    currentLang: AppLanguage,
    onBuyBuilding: (BuildingType) -> Unit,
    onDismiss: () -> Unit
) {
    // This list fixes the order of the rows in the shop.
    val allBuildingTypes = listOf(
        BuildingType.GOLD_MINE,
        BuildingType.MANA_EXTRACTOR,
        BuildingType.CANNON_TOWER,
        BuildingType.WALL,
        BuildingType.SPIKE_TRAP,
        BuildingType.SPRING_TRAP,
        BuildingType.ARCANE_BOMB,
        BuildingType.SEEKING_AIR_MINE,
        BuildingType.BARRACKS,
        BuildingType.ARMY_CAMP,
        BuildingType.CLAN_HALL,
        BuildingType.GOLD_STORAGE,
        BuildingType.MANA_STORAGE
    )

    // The only dialog button just closes it. Buying happens through each row's own button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = forgeGold),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    Strings.get("action_close", currentLang),
                    color = slateDark,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // The icon has no content description because the title text beside it carries the
                // meaning.
                Icon(
                    imageVector = Icons.Default.HomeRepairService,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = forgeGold
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = Strings.get("action_build_mode", currentLang),
                    color = textLight,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Costs are read from each type's level-1 spec, so a new building's price is that
                // spec's upgrade cost. A type missing from allBuildingTypes never shows up here.
                allBuildingTypes.forEach { type ->
                    val spec = GameConfig.getBuildingSpec(type, 1)
                    // All four checks must pass. With 0 builders every row is disabled whatever
                    // the resources. Example: gold 500 against a cost of 600 disables the row even
                    // if mana and citadel level suffice.
                    val affordable = gold >= spec.upgradeCostGold &&
                            mana >= spec.upgradeCostMana &&
                            citadelLevel >= spec.reqCitadelLevel &&
                            buildersAvailable > 0
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = slateDark,
                        border = BorderStroke(1.dp, slateBorder)
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(10.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // weight(1f) gives the text column the leftover width, which keeps the
                            // Buy button against the right edge.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(text = spec.getName(currentLang), color = textLight, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                Text(
                                    text = "💰 ${spec.upgradeCostGold} | 🎷 ${spec.upgradeCostMana} | 📖 TH ${spec.reqCitadelLevel}",
                                    color = textMutedLight,
                                    fontSize = 11.sp
                                )
                                // A single line keeps rows the same height. Longer effect text is
                                // cut off.
                                Text(
                                    text = spec.getEffect(currentLang),
                                    color = textMutedLight,
                                    fontSize = 10.sp,
                                    maxLines = 1
                                )
                            }
                            Spacer(Modifier.width(8.dp))
                            // The button is disabled unless affordable, so onBuyBuilding fires
                            // only for a row that passed the checks at its last composition. The
                            // dialog stays open after a purchase, and rows recompute from the
                            // gold, mana and builder values passed in next.
                            Button(
                                onClick = { onBuyBuilding(type) },
                                enabled = affordable,
                                colors = ButtonDefaults.buttonColors(containerColor = forgeGold, disabledContainerColor = slateSurface),
                                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                                modifier = Modifier.height(32.dp)
                            ) {
                                // The label colour follows affordable so it stays readable on the
                                // disabled container colour.
                                Text(text = "Buy", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = if (affordable) slateDark else textMutedLight)
                            }
                        }
                    }
                }
            }
        },
        containerColor = slateSurface
    )
}
