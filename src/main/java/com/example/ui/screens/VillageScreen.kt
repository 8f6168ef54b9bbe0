package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.entity.BuildingEntity
import com.example.model.AppLanguage
import com.example.model.BuildingCost
import com.example.model.BuildingType
import com.example.model.PlayerResources
import com.example.model.ShieldInfo
import com.example.model.ShieldStatus
import com.example.model.Strings
import com.example.model.TrophyLeagueTier
import com.example.ui.components.BaseEditControlBar
import com.example.ui.components.BuildingDetailSheet
import com.example.ui.components.BuildingIsometricCanvas
import com.example.ui.components.Kingdom3DView
import com.example.ui.components.ResourceBar
import com.example.ui.components.TutorialBanner
import com.example.ui.theme.CocTypography
import com.example.ui.theme.combatRed
import com.example.ui.theme.crystalPurpleLight
import com.example.ui.theme.forgeFire
import com.example.ui.theme.forgeGold
import com.example.ui.theme.forgeGoldDark
import com.example.ui.theme.forgeGoldLight
import com.example.ui.theme.slateBorder
import com.example.ui.theme.slateDark
import com.example.ui.theme.slateSurface
import com.example.ui.theme.textLight
import com.example.ui.theme.textMuted
import com.example.ui.theme.victoryGreen
import com.example.ui.theme.victoryGreenDark

/**
 * This is the village screen. Edit mode swaps the top status row for the edit control bar and
 * hides the bottom buttons, the tutorial banner and the building detail sheet. The edit, tutorial,
 * shield and store parameters all have no-op defaults, so callers may omit them.
 */
@Composable
fun VillageScreen(
    resources: PlayerResources,
    citadelLevel: Int,
    buildings: List<BuildingEntity>,
    selectedBuilding: BuildingEntity?,
    currentLang: AppLanguage,
    onSelectBuilding: (BuildingEntity?) -> Unit,
    onUpgradeBuilding: (BuildingEntity) -> Unit,
    onInstantFinish: (BuildingEntity) -> Unit,
    onCollectResource: (BuildingEntity) -> Unit,
    onCollectAll: () -> Unit,
    onAddNewBuilding: (BuildingType) -> Unit,
    onNavigateToArmy: () -> Unit,
    onNavigateToBattle: () -> Unit,
    onOpenSettings: () -> Unit,
    // ─── Base Edit Mode props ─────────────────────────────────────
    isEditMode: Boolean = false,
    editCandidateX: Int = 0,
    editCandidateY: Int = 0,
    isEditPlacementValid: Boolean = true,
    onStartEditMode: () -> Unit = {},
    onNudgeEdit: (Int, Int) -> Unit = { _, _ -> },
    onConfirmEdit: () -> Unit = {},
    onCancelEdit: () -> Unit = {},
    onOpenLayoutSlots: () -> Unit = {},
    // ─── Tutorial props ───────────────────────────────────────────
    tutorialStep: Int = 0,
    onSkipTutorial: () -> Unit = {},
    onAdvanceTutorial: () -> Unit = {},
    // ─── Shield Hub ───────────────────────────────────────────────
    shieldInfo: ShieldInfo = ShieldInfo(ShieldStatus.VULNERABLE, 0L, 0L, 0L, 0L),
    onOpenShieldDialog: () -> Unit = {},
    onOpenLeagueDialog: () -> Unit = {},
    onOpenCitadelProgressionDialog: () -> Unit = {},
    onTrialBySiege: () -> Unit = {},
    onShareLayout: () -> Unit = {},
    onOpenStore: () -> Unit = {},
    onOpenLeaderboard: () -> Unit = {},
    // ─── Obstacle Clearing ────────────────────────────────────────
    onClearObstacle: (BuildingEntity) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Held with remember, so the open shop survives recomposition but is lost on a configuration
    // change or when the screen leaves composition.
    var showBuildShopDialog by remember { mutableStateOf(false) }
    // The map starts in 3D each time this screen enters composition. The choice is not passed up
    // to the caller.
    var is3DMode by remember { mutableStateOf(true) }

    Box(modifier = modifier.fillMaxSize()) {
        // ─── Main Kingdom View (3D or Isometric) ─────────────────
        if (is3DMode) {
            // Outside edit mode the candidate coordinates go in as null rather than the Int
            // defaults of 0. This keeps position 0,0 from being treated as a placement candidate.
            Kingdom3DView(
                modifier = Modifier.fillMaxSize(),
                buildings = buildings,
                selectedBuilding = selectedBuilding,
                editCandidateX = if (isEditMode) editCandidateX else null,
                editCandidateY = if (isEditMode) editCandidateY else null,
                isEditPlacementValid = isEditPlacementValid,
                onBuildingTap = { onSelectBuilding(it) }
            )
        } else {
            // Only the 3D view receives the edit candidate and placement validity. In this mode no
            // placement preview is passed, even during edit mode. Resource collection is wired
            // here only, since the 3D view gets just a tap callback.
            BuildingIsometricCanvas(
                buildings = buildings,
                selectedBuilding = selectedBuilding,
                onBuildingClick = { onSelectBuilding(it) },
                onResourceCollect = { onCollectResource(it) },
                modifier = Modifier.fillMaxSize()
            )
        }

        // ─── Top Resource Bar (hidden in edit mode) ──────────────
        if (!isEditMode) {
            // The badge row below is placed with a fixed 70dp top padding under the status bar so
            // it clears this bar. If this bar's height changes, that offset has to change with it.
            ResourceBar(
                resources = resources,
                citadelLevel = citadelLevel,
                currentLang = currentLang,
                onOpenSettings = onOpenSettings,
                modifier = Modifier
                    .align(Alignment.TopCenter)
            )

            // Shield + League Tier status (top-left below resource bar)
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 12.dp, top = 70.dp, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Map View Toggle Button (3D <-> 2D)
                Surface(
                    modifier = Modifier.clickable { is3DMode = !is3DMode },
                    shape = RoundedCornerShape(12.dp),
                    color = slateDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(
                        1.dp,
                        if (is3DMode) forgeGold else slateBorder
                    )
                ) {
                    // The label names the mode now shown, not the one a tap switches to.
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                        Text("🗺️", fontSize = 14.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = if (is3DMode) "3D MAP" else "2D MAP",
                            style = com.example.ui.theme.CocTypography.labelSmall,
                            color = if (is3DMode) forgeGold else textLight
                        )
                    }
                }

                // Shield Status badge
                val shieldColor = when (shieldInfo.status) {
                    // This `when` has no else branch, so adding a ShieldStatus value will not
                    // compile until it gets a colour and a label here.
                    ShieldStatus.SHIELDED     -> Color(0xFF10B981)
                    ShieldStatus.GUARD_ACTIVE -> Color(0xFF3B82F6)
                    ShieldStatus.VULNERABLE   -> Color(0xFFEF4444)
                }
                // Only the shielded and guard states show a remaining time. The vulnerable state
                // shows a fixed word with no timer.
                val shieldText = when (shieldInfo.status) {
                    ShieldStatus.SHIELDED     -> "Shield: ${shieldInfo.formatRemainingTime()}"
                    ShieldStatus.GUARD_ACTIVE -> "Guard: ${shieldInfo.formatRemainingTime()}"
                    ShieldStatus.VULNERABLE   -> "Vulnerable"
                }
                // Tests find this badge by its tag, so the tag string must stay as it is. The same
                // applies to the other tagged buttons.
                Surface(
                    modifier = Modifier
                        .clickable { onOpenShieldDialog() }
                        .testTag("shield_status_indicator"),
                    shape = RoundedCornerShape(12.dp),
                    color = slateDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(1.dp, shieldColor.copy(alpha = 0.8f))
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        // Only the vulnerable state gets the warning icon, and both other states
                        // share the shield icon.
                        Text(
                            if (shieldInfo.status == ShieldStatus.VULNERABLE) "⚠️" else "🛡️",
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = shieldText,
                            style = CocTypography.labelSmall,
                            color = shieldColor
                        )
                    }
                }

                // Trophy League Badge
                val leagueTier = TrophyLeagueTier.getLeagueForTrophies(resources.trophies)
                // The tier is recomputed from the trophy count on every recomposition rather than
                // stored.
                Surface(
                    modifier = Modifier
                        .clickable { onOpenLeagueDialog() }
                        .testTag("trophy_league_badge"),
                    shape = RoundedCornerShape(12.dp),
                    color = slateDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(1.dp, forgeGold.copy(alpha = 0.7f))
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text(leagueTier.emoji, fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = leagueTier.displayName,
                            style = CocTypography.labelSmall,
                            color = forgeGold
                        )
                    }
                }

                Surface(
                    modifier = Modifier
                        .clickable { onOpenCitadelProgressionDialog() }
                        .testTag("citadel_progression_badge"),
                    shape = RoundedCornerShape(12.dp),
                    color = slateDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(1.dp, slateBorder)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("🏰", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Citadel Path",
                            style = CocTypography.labelSmall,
                            color = forgeGold
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // Any level of 8 or higher adds a plus sign, so 7 shows "HQ" and 8 or 12
                        // show "HQ+". The level number itself is not shown.
                        Text(
                            text = "HQ${if (citadelLevel >= 8) "+" else ""}",
                            style = CocTypography.labelSmall,
                            color = forgeFire
                        )
                    }
                }

                // Store Button
                Surface(
                    modifier = Modifier
                        .clickable { onOpenStore() }
                        .testTag("btn_open_store"),
                    shape = RoundedCornerShape(12.dp),
                    color = slateDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(1.dp, crystalPurpleLight)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("🏪", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Store",
                            style = CocTypography.labelSmall,
                            color = crystalPurpleLight
                        )
                    }
                }

                // Leaderboard Button
                Surface(
                    modifier = Modifier
                        .clickable { onOpenLeaderboard() }
                        .testTag("btn_open_leaderboard"),
                    shape = RoundedCornerShape(12.dp),
                    color = slateDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(1.dp, forgeGoldDark)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("🏆", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Leaderboard",
                            style = CocTypography.labelSmall,
                            color = forgeGoldLight
                        )
                    }
                }

                // Collect All badge (single tap collects every ready building)
                Surface(
                    modifier = Modifier
                        .clickable { onCollectAll() }
                        .testTag("btn_collect_all_resources"),
                    shape = RoundedCornerShape(12.dp),
                    color = victoryGreenDark.copy(alpha = 0.85f),
                    border = androidx.compose.foundation.BorderStroke(1.dp, victoryGreen)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("💰", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Collect All",
                            style = CocTypography.labelSmall,
                            color = victoryGreen
                        )
                    }
                }
            }
        } else {
            // The label is null when nothing is selected. A selection's typeName is looked up as a
            // Strings key.
            BaseEditControlBar(
                selectedBuildingLabel = selectedBuilding?.let { Strings.get(it.typeName, currentLang) },
                candidateX = editCandidateX,
                candidateY = editCandidateY,
                isPlacementValid = isEditPlacementValid,
                currentLang = currentLang,
                onNudgeEdit = onNudgeEdit,
                onOpenLayouts = onOpenLayoutSlots,
                onTrialSiege = onTrialBySiege,
                onShareLayout = onShareLayout,
                onConfirmEdit = onConfirmEdit,
                onCancelEdit = onCancelEdit,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
            )
        }

        // ─── Bottom Action Buttons (hidden in edit mode) ─────────
        if (!isEditMode) {
            // "Edit Base" FAB — bottom left
            FloatingActionButton(
                onClick = onStartEditMode,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .navigationBarsPadding()
                    .padding(start = 16.dp, bottom = 76.dp)
                    .testTag("btn_start_base_edit"),
                containerColor = slateDark,
                contentColor = forgeGold
            ) {
                // These labels are chosen inline by language code rather than through Strings. Any
                // code other than zh, ja or ko falls back to English.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("✏️", fontSize = 18.sp)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = when (currentLang.code) {
                            "zh" -> "编辑基地"
                            "ja" -> "基地編集"
                            "ko" -> "기지 편집"
                            else -> "Edit Base"
                        },
                        style = CocTypography.labelSmall
                    )
                }
            }

            // This uses the same 76dp bottom inset as the edit button so both bottom corners line
            // up.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .navigationBarsPadding()
                    .padding(end = 16.dp, bottom = 76.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.End
            ) {
                // Floating Collect All
                FloatingActionButton(
                    onClick = onCollectAll,
                    modifier = Modifier
                        .size(46.dp)
                        .testTag("collect_all_button"),
                    containerColor = slateSurface,
                    contentColor = forgeGold
                ) {
                    // This button and the green top badge both call onCollectAll, so collecting is
                    // reachable from both the top and bottom of the screen.
                    Text("💰", fontSize = 22.sp)
                }

                // Build shop button
                ExtendedFloatingActionButton(
                    onClick = { showBuildShopDialog = true },
                    modifier = Modifier.testTag("build_shop_button"),
                    containerColor = slateDark,
                    contentColor = textLight
                ) {
                    Text("🏛️", fontSize = 18.sp)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = when (currentLang.code) {
                            "zh" -> "建造/军队"
                            "ja" -> "建造/軍隊"
                            "ko" -> "건설/군대"
                            else -> "Build / Army"
                        },
                        style = CocTypography.buttonLabel
                    )
                }

                // Attack button
                ExtendedFloatingActionButton(
                    onClick = onNavigateToBattle,
                    modifier = Modifier.testTag("village_attack_button"),
                    containerColor = combatRed,
                    contentColor = textLight
                ) {
                    Text("⚔️", fontSize = 18.sp)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = Strings.get("navigation.nav_battle", currentLang),
                        style = CocTypography.buttonLabel
                    )
                }
            }

            // ─── Tutorial Overlay (steps 1-5 visible) ──────
            if (tutorialStep in 1..5) {
                // The banner shows only for steps 1 through 5, so step 0 and any step above 5 hide
                // it. The 140dp bottom inset puts it higher than the 76dp inset used by the bottom
                // buttons.
                TutorialBanner(
                    step = tutorialStep,
                    currentLang = currentLang,
                    onSkip = onSkipTutorial,
                    onAction = onAdvanceTutorial,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 140.dp)
                )
            }

            // ─── Building Detail Bottom Sheet ───────────────────────
            if (selectedBuilding != null) {
                // The sheet is shown only outside edit mode. In edit mode the selection still
                // drives the control bar label and the 3D highlight. Dismissing passes null, which
                // clears the selection rather than just hiding the sheet.
                BuildingDetailSheet(
                    building = selectedBuilding,
                    citadelLevel = citadelLevel,
                    playerGold = resources.gold,
                    playerMana = resources.mana,
                    playerCrystals = resources.crystals,
                    buildersAvailable = resources.buildersAvailable,
                    currentLang = currentLang,
                    onUpgrade = { onUpgradeBuilding(it) },
                    onInstantFinish = { onInstantFinish(it) },
                    onCollect = { onCollectResource(it) },
                    onObstacleClear = { onClearObstacle(it) },
                    onDismiss = { onSelectBuilding(null) }
                )
            }
        }

        // ─── Build Shop Dialog ──────────────────────────────────────
        if (showBuildShopDialog) {
            // This dialog is rendered outside the edit-mode checks, so an already open shop stays
            // visible if edit mode starts. Picking a type calls the parent first and then closes
            // the dialog. Dismissing only closes it and adds nothing.
            BuildShopDialog(
                currentGold = resources.gold,
                currentMana = resources.mana,
                citadelLevel = citadelLevel,
                buildersAvailable = resources.buildersAvailable,
                currentLang = currentLang,
                onAddNewBuilding = { type ->
                    onAddNewBuilding(type)
                    showBuildShopDialog = false
                },
                onDismiss = { showBuildShopDialog = false }
            )
        }
    }
}

@Composable
private fun BuildShopDialog(
    currentGold: Int,
    currentMana: Int,
    citadelLevel: Int,
    buildersAvailable: Int,
    currentLang: AppLanguage,
    onAddNewBuilding: (BuildingType) -> Unit,
    onDismiss: () -> Unit
) {
    // A back press or an outside tap routes to onDismiss, the same as the cancel button.
    Dialog(onDismissRequest = onDismiss) {
        // The 600dp height cap bounds the dialog so the lazy list inside scrolls instead of
        // growing past the screen.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = slateSurface,
            modifier = Modifier.heightIn(max = 600.dp)
        ) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(
                    text = when (currentLang.code) {
                        "zh" -> "建造新建筑"
                        "ja" -> "新しい建造"
                        "ko" -> "새 건물 추가"
                        else -> "Build New Structure"
                    },
                    style = CocTypography.screenTitle,
                    color = forgeGold
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = Strings.get(
                        when {
                            // Zero or a negative count both choose the busy text. The count is
                            // passed as a placeholder value for either key.
                            buildersAvailable <= 0 -> "hud.builders_busy"
                            else -> "hud.builders_free"
                        },
                        currentLang,
                        mapOf("count" to buildersAvailable.toString())
                    ),
                    style = CocTypography.captionStyle,
                    color = if (buildersAvailable <= 0) combatRed else victoryGreen
                )
                Spacer(modifier = Modifier.height(12.dp))

                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Building types offered in the shop
                    val availableBuildings = listOf(
                        BuildingType.GOLD_MINE,
                        BuildingType.MANA_COLLECTOR,
                        BuildingType.ARCHER_TOWER,
                        BuildingType.ARMY_CAMP,
                        BuildingType.CANNON
                    )

                    // Only the five types listed above are offered, in this order.
                    items(availableBuildings) { type ->
                        val baseCost = BuildingCost.getUpgradeCost(type, 0)
                        // A level-0 upgrade cost is used as the price of a new building. A row is
                        // enabled only when gold, mana and a free builder all suffice. For
                        // example, with 500 gold, 0 mana and 1 builder, a cost of 400 gold and 0
                        // mana enables it. The same purse with 0 builders disables it.
                        val canAfford = currentGold >= baseCost.gold && currentMana >= baseCost.mana && buildersAvailable > 0

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(slateDark)
                                .padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.weight(1f)) {
                                // isTrap alone picks the icon, and every other type gets the
                                // building icon.
                                Text(if (type.isTrap) "🕸️" else "🏛️", fontSize = 18.sp)
                                Spacer(modifier = Modifier.width(8.dp))
                                Column {
                                    Text(
                                        text = Strings.get(type.nameKey, currentLang),
                                        style = CocTypography.sectionHeading,
                                        color = textLight
                                    )
                                    // The caption turns red whenever canAfford is false, so it
                                    // also turns red when gold and mana suffice but no builder is
                                    // free.
                                    Text(
                                        text = Strings.get("buildingCard.long_desc", currentLang, mapOf(
                                            "gold" to baseCost.gold.toString(),
                                            "mana" to baseCost.mana.toString()
                                        )),
                                        style = CocTypography.captionStyle,
                                        color = if (canAfford) textMuted else combatRed
                                    )
                                }
                            }

                            // The button only forwards the type, with no cost attached. A disabled
                            // button ignores taps.
                            Button(
                                onClick = { onAddNewBuilding(type) },
                                enabled = canAfford,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = forgeGold,
                                    contentColor = slateDark
                                ),
                                shape = RoundedCornerShape(6.dp),
                                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                            ) {
                                Text(Strings.get("buildingCard.build", currentLang), style = CocTypography.buttonLabel)
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))
                // This closes the dialog without adding anything.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = slateBorder)
                ) {
                    Text(Strings.get("common.cancel", currentLang), style = CocTypography.bodyLabel)
                }
            }
        }
    }
}
