/*
 * Renders one row of the army training list for a single unit definition. The row shows a
 * portrait, the name with a rarity badge, stats, essence cost, training time and ready count on
 * the left, and a train button on the right. ArmyUnitCardContent takes all its inputs in its
 * constructor and composes the smaller invokable classes inside its layout. Pressing the button
 * runs an ArmyTrainClick, which chooses one of the two training callbacks by matching the unit's
 * name key against the TroopType values. The button's enabled state depends only on canAfford, and
 * isUnlocked changes only the label text.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.model.AppLanguage
import com.example.model.CharacterDefinition
import com.example.model.Strings
import com.example.model.TroopType
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.ManaCyanDark
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * canAfford and manaBalance are separate inputs: canAfford alone enables the button, and
 * manaBalance only colours the cost text, so the two are not checked against each other here.
 */
internal class ArmyUnitCardContent(
    private val unitDef: CharacterDefinition,
    private val onTrainTroop: (TroopType) -> Unit,
    private val onTrainUnitId: (String) -> Unit,
    private val canAfford: Boolean,
    private val currentLang: AppLanguage,
    private val manaBalance: Int,
    private val readyCount: Int,
    private val isUnlocked: Boolean
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween together with the inner row's weight(1f) lets the info block take all the
        // leftover width, while the button keeps its natural size at the right edge.
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side icon and info
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unit Card portrait Avatar
                Surface(
                    color = SlateDark,
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, SlateBorder),
                    modifier = Modifier.size(46.dp),
                    content = { ArmyUnitAvatar(unitDef)() }
                )

                Spacer(modifier = Modifier.width(12.dp))

                Column {
                    // The name comes from Strings in currentLang, but the rarity badge beside it
                    // shows the raw enum name.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = Strings.get(unitDef.nameKey, currentLang),
                            color = TextLight,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // Badge
                        Surface(
                            color = SlateDark,
                            shape = RoundedCornerShape(4.dp),
                            border = BorderStroke(0.5.dp, SlateBorder),
                            content = { ArmyUnitRarityBadge(unitDef)() }
                        )
                    }

                    // These labels are fixed English text and are not looked up through Strings.
                    // For example, baseHp 120, baseDps 15 and housingSpace 2 give "HP: 120  DPS:
                    // 15  Space: 2".
                    Text(
                        text = "HP: ${unitDef.baseHp}  DPS: ${unitDef.baseDps}  Space: ${unitDef.housingSpace}",
                        color = SlateTextMuted,
                        fontSize = 11.sp
                    )

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.AutoFixHigh,
                            contentDescription = null,
                            tint = ManaCyan,
                            modifier = Modifier.size(12.dp)
                        )
                        Spacer(modifier = Modifier.width(3.dp))
                        // The text reads like "50 Essence • 20s". With a cost of 50, a manaBalance
                        // of 50 turns it light cyan because the check uses >=, and a balance of 49
                        // turns it red.
                        Text(
                            text = "${unitDef.baseEssenceCost} Essence  \u2022  ${unitDef.baseTrainingSec}s",
                            color = if (manaBalance >= unitDef.baseEssenceCost) ManaCyanLight else CombatRed,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The count is green when it is above zero, and muted when it is zero or
                        // below.
                        Text(
                            text = "Ready: $readyCount",
                            color = if (readyCount > 0) VictoryGreen else SlateTextMuted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Train action block
            val trainAction =
                remember(unitDef, onTrainTroop, onTrainUnitId) {
                    // remember is keyed on the unit and both callbacks, so the same handler object
                    // is reused across recompositions. A new one is built only when one of these
                    // changes, for example when a caller passes a fresh lambda instance.
                    ArmyTrainClick(
                        unitDef = unitDef,
                        onTrainTroop = onTrainTroop,
                        onTrainUnitId = onTrainUnitId
                    )
                }

            // The test tag is built from the unit id, so an id of "archer" gives
            // "train_archer_button".
            Button(
                onClick = trainAction,
                enabled = canAfford,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ManaCyanDark,
                    disabledContainerColor = SlateDark
                ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
                modifier = Modifier.testTag("train_${unitDef.id}_button"),
                content = { ArmyTrainButtonLabel(isUnlocked, currentLang)(this) }
            )
        }
    }
}

// Portrait placeholder: the first letter of the unit's class on the avatar box.
internal class ArmyUnitAvatar(private val unitDef: CharacterDefinition) {
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
            // take(1) keeps only the first character of the class enum name, so WARRIOR shows "W".
            // fillMaxSize centres the letter within the 46dp surface around it.
            Text(unitDef.characterClass.name.take(1), color = ManaCyanLight, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

// The rarity badge beside the name.
internal class ArmyUnitRarityBadge(private val unitDef: CharacterDefinition) {
    @Composable
    operator fun invoke() {
        // The badge shows the rarity enum name exactly as declared, padded slightly inside the
        // bordered surface.
        Text(unitDef.rarity.name, modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp), color = SlateTextMuted, fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Click handler of the train button. A unit named like a classic troop trains as that TroopType;
 * any other unit is trained by its id.
 */
internal class ArmyTrainClick(
    private val unitDef: CharacterDefinition,
    private val onTrainTroop: (TroopType) -> Unit,
    private val onTrainUnitId: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // This scans every TroopType on each click and keeps the first value whose stringKey
        // equals the unit's nameKey. If a unit's nameKey equals a troop's stringKey, it goes to
        // onTrainTroop. A unit with no matching key falls back to onTrainUnitId with its id.
        val troop = TroopType.values().find { it.stringKey == unitDef.nameKey }
        if (troop != null) onTrainTroop(troop) else onTrainUnitId(unitDef.id)
    }
}

// Label of the train button: the train action, or "Locked" while the unit is not unlocked.
internal class ArmyTrainButtonLabel(private val isUnlocked: Boolean, private val currentLang: AppLanguage) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // When unlocked, the label is the localized "action_train" string. Otherwise it is the
        // fixed text "Locked" in every language.
        Text(if (isUnlocked) Strings.get("action_train", currentLang) else "Locked", color = TextLight, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
