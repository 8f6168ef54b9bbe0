/*
 * Renders a bottom-sheet panel for one placed building, built entirely from its parameters and the
 * system clock at composition time. It resolves the entity's type name and level into game specs
 * from GameConfig and shows a header and a row of stat tiles. It then shows either a collect
 * button or an obstacle-clearing panel, followed by one of three blocks: upgrade in progress,
 * upgrade offer or maximum level. The sheet keeps no state of its own, and every action goes out
 * through a callback that receives the same BuildingEntity. Remaining time and affordability are
 * recalculated only when the caller recomposes the sheet. Two private helpers draw the stat tiles
 * and the per-currency cost pills.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Castle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.GameConfig
import com.example.data.entity.BuildingEntity
import com.example.model.AppLanguage
import com.example.model.BuildingCategory
import com.example.model.BuildingSpec
import com.example.model.BuildingType
import com.example.model.Strings
import com.example.ui.theme.CombatRed
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.ManaCyanDark
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * Every flag shown here is derived from the arguments on each composition. The default no-op for
 * onClearObstacle lets callers that never display obstacles omit it. Within this composable,
 * onDismiss is reached only through the close icon.
 */
@Composable
fun BuildingDetailSheet(
    building: BuildingEntity,
    citadelLevel: Int,
    goldBalance: Int,
    manaBalance: Int,
    crystalsBalance: Int,
    buildersAvailable: Int,
    currentLang: AppLanguage,
    onUpgrade: (BuildingEntity) -> Unit,
    onInstantFinish: (BuildingEntity) -> Unit,
    onCollect: (BuildingEntity) -> Unit,
    onClearObstacle: (BuildingEntity) -> Unit = {},
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // If typeName matches no BuildingType constant, valueOf throws and the sheet falls back to
    // CITADEL. In that case it renders with citadel specs, icon and strings for that entity
    // instead of failing.
    val bType = try {
        BuildingType.valueOf(building.typeName)
    } catch (e: Exception) {
        BuildingType.CITADEL
    }

    // currentSpec feeds the stats row. nextSpec is null from level 10 upward, and that null is
    // what selects the maximum-level message further down. For example, level 9 looks up level 10,
    // while level 10 gets null.
    val currentSpec = GameConfig.getBuildingSpec(bType, building.level)
    val nextSpec = if (building.level < 10) GameConfig.getBuildingSpec(bType, building.level + 1) else null

    // Calc remaining upgrade time for instant finish
    var secondsLeft = 0L
    // The end time is compared with the wall clock once per composition. An upgradeEndTime that is
    // zero or already in the past counts as idle.
    val isUpgrading = building.upgradeEndTime > System.currentTimeMillis()
    if (isUpgrading) {
        // Integer division truncates, and coerceAtLeast keeps an upgrade still in flight from
        // showing 0. For example, 2500 ms left gives 2, and 400 ms left gives 0, which is raised
        // to 1.
        secondsLeft = ((building.upgradeEndTime - System.currentTimeMillis()) / 1000).coerceAtLeast(1L)
    }

    // Coin Balance checks
    val canAffordUpgrade = nextSpec != null && 
        goldBalance >= nextSpec.upgradeCostGold && 
        manaBalance >= nextSpec.upgradeCostMana && 
        citadelLevel >= nextSpec.reqCitadelLevel &&
        buildersAvailable > 0 &&
        !isUpgrading

    // Only the top corners are rounded, and navigationBarsPadding lifts the content above the
    // system navigation bar.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        color = SlateSurface,
        tonalElevation = 8.dp,
        border = BorderStroke(1.dp, SlateBorder)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // Header Handle
            Box(
                modifier = Modifier
                    .size(width = 40.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(SlateBorder)
                    .align(Alignment.CenterHorizontally)
            )
            
            Spacer(modifier = Modifier.height(12.dp))

            // Title row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The 48 dp tile holds a single category icon, tinted gold whatever the
                    // category.
                    Surface(
                        modifier = Modifier.size(48.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = SlateDark,
                        border = BorderStroke(1.dp, SlateBorder)
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // The when has no else branch, so as an expression it must cover every
                            // BuildingCategory value; a new category will not compile until it
                            // gets an icon here.
                            val iconVector = when (bType.category) {
                                BuildingCategory.ECONOMY -> Icons.Default.MonetizationOn
                                BuildingCategory.DEFENSE -> Icons.Default.Shield
                                BuildingCategory.MILITARY -> Icons.Default.MilitaryTech
                                BuildingCategory.UTILITY -> Icons.Default.Castle
                            }
                            Icon(
                                imageVector = iconVector,
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = ForgeGold
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(12.dp))

                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Name and description are both looked up through Strings for the
                            // current language, and the description key is the type's stringKey
                            // with _desc appended.
                            Text(
                                text = Strings.get(bType.stringKey, currentLang),
                                color = TextLight,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Surface(
                                color = ForgeGoldDark.copy(alpha = 0.3f),
                                shape = RoundedCornerShape(6.dp),
                                border = BorderStroke(1.dp, ForgeGold)
                            ) {
                                // The level badge shows the raw level number and, unlike the name,
                                // is not passed through Strings.
                                Text(
                                    text = "Lvl ${building.level}",
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                    color = ForgeGoldLight,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                        // maxLines = 2 caps the description so a long text cannot push the close
                        // button or the stats row further down.
                        Text(
                            text = Strings.get(bType.stringKey + "_desc", currentLang),
                            color = SlateTextMuted,
                            fontSize = 12.sp,
                            maxLines = 2
                        )
                    }
                }

                IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = "Close", tint = SlateTextMuted)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Stats row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Hitpoints is always shown, while the other three tiles appear only when their
                // spec value is positive. Modifier.weight(1f) splits the row evenly among the
                // tiles present, so with two tiles each takes half the width.
                StatCard(
                    title = "Hitpoints",
                    value = "${currentSpec.maxHp}",
                    icon = Icons.Default.Favorite,
                    iconTint = CombatRed,
                    modifier = Modifier.weight(1f)
                )

                if (currentSpec.damagePerSecond > 0) {
                    StatCard(
                        title = "DPS",
                        value = "${currentSpec.damagePerSecond}",
                        icon = Icons.Default.FlashOn,
                        iconTint = ForgeGold,
                        modifier = Modifier.weight(1f)
                    )
                }

                if (currentSpec.capacity > 0) {
                    StatCard(
                        title = "Capacity",
                        value = "${currentSpec.capacity}",
                        icon = Icons.Default.Inventory2,
                        iconTint = ManaCyan,
                        modifier = Modifier.weight(1f)
                    )
                }

                // A zero or negative rate hides this tile; a positive rate is shown with a leading
                // plus sign.
                if (currentSpec.productionRatePerHour > 0) {
                    StatCard(
                        title = "Rate/hr",
                        value = "+${currentSpec.productionRatePerHour}",
                        icon = Icons.AutoMirrored.Filled.TrendingUp,
                        iconTint = VictoryGreen,
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            // The two obstacle types get the clearing panel instead of the collect button. Every
            // other type can show the collect button.
            if (bType != BuildingType.OBSTACLE_TREE && bType != BuildingType.OBSTACLE_ROCK) {
                // The collect button appears only while the entity stores a positive uncollected
                // amount, and it displays that stored value as is.
                if (building.uncollectedResource > 0) {
                    Spacer(modifier = Modifier.height(12.dp))
                    // GOLD_MINE gets the dark gold button, and any other producing type falls
                    // through to the dark mana colour.
                    Button(
                        onClick = { onCollect(building) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .testTag("collect_resource_button"),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (bType == BuildingType.GOLD_MINE) ForgeGoldDark else ManaCyanDark
                        )
                    ) {
                        Icon(Icons.Default.Download, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        // The label joins the localized action word with the stored amount, so an
                        // uncollectedResource of 120 ends in +120.
                        Text("${Strings.get("action_collect", currentLang)} +${building.uncollectedResource}", fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                Spacer(modifier = Modifier.height(16.dp))
                
                // The clearing cost is fixed here rather than read from GameConfig. A tree costs
                // 500 gold and a rock 500 mana, and the other currency's cost is 0, so its balance
                // check always passes.
                val clearGoldCost = if (bType == BuildingType.OBSTACLE_TREE) 500 else 0
                val clearManaCost = if (bType == BuildingType.OBSTACLE_ROCK) 500 else 0
                
                // Clearing also needs a free builder. For example, a tree with 400 gold fails the
                // 500-gold check, and the button stays disabled whatever the mana or builder
                // count.
                val hasEnoughCurrency = goldBalance >= clearGoldCost && manaBalance >= clearManaCost && buildersAvailable > 0
                
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark,
                    border = BorderStroke(1.dp, ForgeGold)
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "Clear Obstacle",
                            color = ForgeGold,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        // The title, description and cost lines in this panel are literal English
                        // strings, not looked up through Strings like the building name.
                        Text(
                            text = "Remove this obstacle to clear base space and recover 💎 3 Arcane Crystals!",
                            color = SlateTextMuted,
                            fontSize = 12.sp
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The currency shown is chosen by which cost is nonzero. For a rock
                            // clearGoldCost is 0, so the mana cost is displayed.
                            val costText = if (clearGoldCost > 0) {
                                "Cost: 🪙 $clearGoldCost"
                            } else {
                                "Cost: 🔮 $clearManaCost"
                            }
                            Text(
                                text = costText,
                                color = TextLight,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                            
                            // The test tag includes the entity id, so tests can address one
                            // obstacle among several on screen. The sheet deducts nothing itself;
                            // tapping only hands the building to onClearObstacle.
                            Button(
                                onClick = { onClearObstacle(building) },
                                modifier = Modifier.testTag("btn_clear_obstacle_${building.id}"),
                                enabled = hasEnoughCurrency,
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = ForgeGold,
                                    contentColor = Color.Black
                                )
                            ) {
                                Text("Clear", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Upgrade Active/Action block
            if (isUpgrading) {
                // Active Progress Block
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark,
                    border = BorderStroke(1.dp, ForgeGold.copy(alpha = 0.5f))
                ) {
                    // Shown while an upgrade is in flight. Its left side describes the upgrade and
                    // its right side holds the instant-finish button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // The spinner is indeterminate because no elapsed fraction is
                            // computed; only whole seconds remaining are known.
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                color = ForgeGold,
                                strokeWidth = 2.5.dp
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                // The target level comes from building.level + 1, not from
                                // nextSpec, so this text appears even when nextSpec is null.
                                Text(
                                    text = "Upgrading to Level ${building.level + 1}",
                                    color = TextLight,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // secondsLeft is fixed for this composition, so the countdown text
                                // changes only when the sheet recomposes.
                                Text(
                                    text = "$secondsLeft seconds remaining",
                                    color = SlateTextMuted,
                                    fontSize = 12.sp
                                )
                            }
                        }

                        // Instant Finish button: every finish costs at least one crystal
                        Button(
                            onClick = { onInstantFinish(building) },
                            enabled = crystalsBalance > 0,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = CrystalPurple
                            ),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.AutoFixHigh, // using as instant skip
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = Color.White
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            // Tapping Finish passes only the building to onInstantFinish.
                            // secondsLeft is not handed over, so any crystal price for the
                            // remaining time is worked out outside this composable.
                            Text("Finish", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color.White)
                        }
                    }
                }
            } else if (nextSpec != null) {
                // Upgrade offer block
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark,
                    border = BorderStroke(1.dp, SlateBorder)
                ) {
                    // The offer block is reached only when no upgrade is running and a next-level
                    // spec exists.
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Upgrade to Level ${nextSpec.level}",
                                color = TextLight,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )

                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Timer, contentDescription = null, modifier = Modifier.size(14.dp), tint = SlateTextMuted)
                                Spacer(modifier = Modifier.width(4.dp))
                                // upgradeTimeSec is shown as a raw number of seconds, with no
                                // conversion to minutes or hours.
                                Text(
                                    text = "${nextSpec.upgradeTimeSec}s",
                                    color = SlateTextMuted,
                                    fontSize = 12.sp
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(8.dp))

                        // Resource requirements row
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Gold badge
                            if (nextSpec.upgradeCostGold > 0) {
                                // Each pill is drawn only for a nonzero cost and turns red on its
                                // own shortfall. The player can therefore see which currency is
                                // short while the upgrade button is disabled.
                                CostBadge(
                                    amount = nextSpec.upgradeCostGold,
                                    hasEnough = goldBalance >= nextSpec.upgradeCostGold,
                                    icon = Icons.Default.MonetizationOn,
                                    color = ForgeGold
                                )
                            }

                            // Mana badge
                            if (nextSpec.upgradeCostMana > 0) {
                                CostBadge(
                                    amount = nextSpec.upgradeCostMana,
                                    hasEnough = manaBalance >= nextSpec.upgradeCostMana,
                                    icon = Icons.Default.AutoFixHigh,
                                    color = ManaCyan
                                )
                            }

                            // Req Citadel checker
                            if (nextSpec.reqCitadelLevel > citadelLevel) {
                                // This notice appears only when the requirement exceeds the
                                // current citadel level. An equal level passes, matching the >=
                                // test in canAffordUpgrade.
                                Text(
                                    text = "Requires Citadel Lvl ${nextSpec.reqCitadelLevel}",
                                    color = CombatRed,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // canAffordUpgrade requires a non-null nextSpec, enough gold and mana, a
                        // sufficient citadel level, at least one builder and no running upgrade.
                        // For example, a next level costing 1000 gold and 0 mana that needs
                        // citadel 3 gives false with 1200 gold, citadel 2 and one builder, because
                        // of the citadel check alone.
                        Button(
                            onClick = { onUpgrade(building) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(46.dp)
                                .testTag("upgrade_confirm_button"),
                            enabled = canAffordUpgrade,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = ForgeGold,
                                contentColor = SlateNight,
                                disabledContainerColor = SlateBorder,
                                disabledContentColor = SlateTextMuted
                            )
                        ) {
                            Icon(Icons.Default.ArrowUpward, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(Strings.get("action_upgrade", currentLang), fontWeight = FontWeight.Bold, fontSize = 15.sp)
                        }
                    }
                }
            } else {
                // Reached when no upgrade is running and nextSpec is null, which means level 10 or
                // higher.
                Text(
                    text = "Building at Maximum Level",
                    color = VictoryGreen,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Draws one tile of the stats row, stacking an icon, a bold value and a muted title in a centred
 * column. The caller's modifier carries the row weight, so tile width comes from the parent row.
 */
@Composable
private fun StatCard(
    title: String,
    value: String,
    icon: ImageVector,
    iconTint: Color,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = SlateDark,
        border = BorderStroke(1.dp, SlateBorder)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = iconTint)
            Spacer(modifier = Modifier.height(2.dp))
            Text(text = value, color = TextLight, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(text = title, color = SlateTextMuted, fontSize = 10.sp)
        }
    }
}

/**
 * Draws a compact cost pill for the upgrade offer. The affordability decision is made by the
 * caller and arrives as hasEnough.
 */
@Composable
private fun CostBadge(
    amount: Int,
    hasEnough: Boolean,
    icon: ImageVector,
    color: Color
) {
    // Uses the given colour at 15% alpha when affordable and switches the fill, border, icon and
    // text to CombatRed when not.
    Surface(
        shape = RoundedCornerShape(6.dp),
        color = if (hasEnough) color.copy(alpha = 0.15f) else CombatRed.copy(alpha = 0.15f),
        border = BorderStroke(1.dp, if (hasEnough) color else CombatRed)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = if (hasEnough) color else CombatRed)
            Spacer(modifier = Modifier.width(4.dp))
            // When affordable, the amount is drawn in TextLight rather than the badge colour. Only
            // the icon, border and fill take the currency colour.
            Text(
                text = "$amount",
                color = if (hasEnough) TextLight else CombatRed,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
