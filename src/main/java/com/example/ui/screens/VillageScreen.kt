/*
 * Builds the village home screen: a full-screen 3D or isometric kingdom view with overlay controls
 * drawn on top. The parent owns all game state and passes it in together with callbacks. The
 * screen keeps only two pieces of local state: whether the build shop dialog is open and which map
 * view is shown. Outside edit mode it shows a scrollable row of status badges, the bottom action
 * buttons, the tutorial banner and the building detail sheet; in edit mode all of these give way
 * to BaseEditControlBar. The build shop lists a fixed set of building types priced from their
 * level 1 specs, and small private composables draw the contents of each badge and button.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Castle
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material.icons.filled.EditLocationAlt
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.HomeRepairService
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SportsKabaddi
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.GameConfig
import com.example.data.entity.BuildingEntity
import com.example.model.AppLanguage
import com.example.model.BuildingSpec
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
import com.example.ui.theme.CombatRed
import com.example.ui.theme.CrystalPurpleLight
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.TextMutedLight
import com.example.ui.theme.VictoryGreen
import com.example.ui.theme.VictoryGreenDark

/**
 * Holds no game state: every change leaves through a callback, and the screen only shows it once
 * the parent passes new props back. The parameters from the edit-mode group onward all have
 * defaults, so a caller can leave them out and get inert no-op handlers. A shield that starts
 * VULNERABLE is the default status. The edit candidate coordinates only reach the 3D view while
 * isEditMode is true.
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
    // Opening the shop only matters to the UI, so no callback reports it. Both a purchase and a
    // dismiss reset it to false.
    var showBuildShopDialog by remember { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegated var so it can be handed to
    // onToggle3DMode and Toggle3DViewContent, which flip and read the same instance. It starts in
    // 3D. remember keeps it only while VillageScreen stays in the composition, so the screen comes
    // back in 3D after it leaves and returns.
    val is3DMode = remember { mutableStateOf(true) }

    // The Box stacks its children in declaration order. The kingdom view sits at the back, then
    // the top bar, bottom buttons, tutorial banner and detail sheet, and the build shop dialog is
    // declared last.
    Box(modifier = modifier.fillMaxSize()) {
        // ─── Main Kingdom View (3D or Isometric) ─────────────────
        if (is3DMode.value) {
            // Outside edit mode both candidate coordinates are passed as null, so the 3D view gets
            // no candidate at all. In edit mode a candidate such as (4, 7) with
            // isEditPlacementValid false is forwarded unchanged. A tap on a building goes straight
            // to onSelectBuilding.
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
            // The isometric canvas receives no edit candidate or placement validity, only the
            // building list and selection. Unlike the 3D view, it wires resource collection from
            // the map itself through onCollectResource.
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
            // Pinned to the top center and shown only outside edit mode. The badge row that
            // follows is offset 70dp below the status bar so it sits under this bar rather than
            // over it.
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
                    .padding(start = 12.dp, top = 70.dp, end = 12.dp)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Map View Toggle Button (3D <-> 2D)
                Surface(
                    modifier = Modifier.clickable { onToggle3DMode(is3DMode) },
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark.copy(alpha = 0.85f),
                    border = BorderStroke(
                        1.dp,
                        if (is3DMode.value) ForgeGold else SlateBorder
                    )
                ) {
                    // The Surface border, icon and label all read is3DMode.value. One tap through
                    // onToggle3DMode therefore recomposes this badge and swaps the main view at
                    // the same time.
                    Toggle3DViewContent(is3DMode)
                }

                // Shield Status badge
                val shieldColor = when (shieldInfo.status) {
                    // Each ShieldStatus maps to one fixed ARGB color. Both this when and
                    // shieldText are used as values over the enum, so adding a status stops
                    // compilation until both handle it.
                    ShieldStatus.SHIELDED     -> Color(0xFF10B981)
                    ShieldStatus.GUARD_ACTIVE -> Color(0xFF3B82F6)
                    ShieldStatus.VULNERABLE   -> Color(0xFFEF4444)
                }
                // Only the shielded and guard states show a countdown from formatRemainingTime; a
                // vulnerable base shows a fixed label with no time. These strings are literal
                // English and do not go through Strings.get, so they stay the same for every
                // currentLang.
                val shieldText = when (shieldInfo.status) {
                    ShieldStatus.SHIELDED     -> "Shield: ${shieldInfo.formatRemainingTime()}"
                    ShieldStatus.GUARD_ACTIVE -> "Guard: ${shieldInfo.formatRemainingTime()}"
                    ShieldStatus.VULNERABLE   -> "Vulnerable"
                }
                // The border uses the status color at 80% opacity, while ShieldStatusContent draws
                // the icon and text in the full color. The test tag lets UI tests find this badge.
                Surface(
                    modifier = Modifier
                        .clickable { onOpenShieldDialog() }
                        .testTag("shield_status_indicator"),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, shieldColor.copy(alpha = 0.8f))
                ) {
                    ShieldStatusContent(shieldInfo, shieldColor, shieldText)
                }

                // Trophy League Badge
                val leagueTier = TrophyLeagueTier.getLeagueForTrophies(resources.trophies)
                // leagueTier is recomputed from resources.trophies on every recomposition. A new
                // trophy count in the props therefore updates this badge without any extra
                // remembered state.
                Surface(
                    modifier = Modifier
                        .clickable { onOpenLeagueDialog() }
                        .testTag("trophy_league_badge"),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, ForgeGold.copy(alpha = 0.7f))
                ) {
                    // Only the tier is passed on, so the badge shows no raw trophy number.
                    TrophyLeagueBadge(leagueTier)
                }

                // Shows the citadelLevel prop as given. Tapping only calls
                // onOpenCitadelProgressionDialog; any dialog lives with the parent.
                Surface(
                    modifier = Modifier
                        .clickable { onOpenCitadelProgressionDialog() }
                        .testTag("citadel_progression_badge"),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, SlateBorder)
                ) {
                    CitadelTierBadge(citadelLevel)
                }

                // Store Button
                Surface(
                    modifier = Modifier
                        .clickable { onOpenStore() }
                        .testTag("btn_open_store"),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, CrystalPurpleLight)
                ) {
                    // Store, Leaderboard and Collect All share this padding and emoji-plus-label
                    // layout. Their labels are literal English text and are not looked up in
                    // Strings.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("🏪", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Store",
                            style = CocTypography.labelSmall,
                            color = CrystalPurpleLight
                        )
                    }
                }

                // Leaderboard Button
                Surface(
                    modifier = Modifier
                        .clickable { onOpenLeaderboard() }
                        .testTag("btn_open_leaderboard"),
                    shape = RoundedCornerShape(12.dp),
                    color = SlateDark.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, ForgeGoldDark)
                ) {
                    // Same layout as the Store badge, with the gold palette. Tapping only forwards
                    // to onOpenLeaderboard.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("🏆", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Leaderboard",
                            style = CocTypography.labelSmall,
                            color = ForgeGoldLight
                        )
                    }
                }

                // Collect All badge (single tap collects every ready building)
                Surface(
                    modifier = Modifier
                        .clickable { onCollectAll() }
                        .testTag("btn_collect_all_resources"),
                    shape = RoundedCornerShape(12.dp),
                    color = VictoryGreenDark.copy(alpha = 0.85f),
                    border = BorderStroke(1.dp, VictoryGreen)
                ) {
                    // Uses the same onCollectAll callback as the round button at the bottom right,
                    // so both entry points behave the same.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text("💰", fontSize = 13.sp)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "Collect All",
                            style = CocTypography.labelSmall,
                            color = VictoryGreen
                        )
                    }
                }
            }
        } else {
            // The label is null when nothing is selected. A selection's typeName names its
            // BuildingType, whose Strings key gives the label.
            BaseEditControlBar(
                selectedBuildingLabel = selectedBuilding?.let { Strings.get(BuildingType.valueOf(it.typeName).stringKey, currentLang) },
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
                containerColor = SlateDark,
                contentColor = ForgeGold
            ) {
                // The label text comes from the same "edit_base_title" key that EditBaseIcon uses
                // as its content description, so both change together with currentLang.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    EditBaseIcon(currentLang)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = Strings.get("edit_base_title", currentLang),
                        style = CocTypography.labelSmall
                    )
                }
            }

            // Stacks Collect All, Build and Attack from top to bottom, aligned to the right edge.
            // It uses the same 76dp bottom offset as the Edit Base button, so the two bottom
            // corners line up.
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
                    containerColor = SlateSurface,
                    contentColor = ForgeGold
                ) {
                    // At 46dp this icon-only button is smaller than the extended buttons below it
                    // and carries no visible text.
                    CollectAllIcon(currentLang)
                }

                // Build shop button
                ExtendedFloatingActionButton(
                    onClick = { showBuildShopDialog = true },
                    modifier = Modifier.testTag("build_shop_button"),
                    containerColor = SlateDark,
                    contentColor = TextLight
                ) {
                    // Tapping only sets showBuildShopDialog; no callback fires until a building is
                    // bought in the dialog.
                    BuildModeContent(currentLang)
                }

                // Attack button
                ExtendedFloatingActionButton(
                    onClick = onNavigateToBattle,
                    modifier = Modifier.testTag("village_attack_button"),
                    containerColor = CombatRed,
                    contentColor = TextLight
                ) {
                    // The screen only reports the tap through onNavigateToBattle and leaves
                    // navigation to the parent.
                    AttackButtonContent(currentLang)
                }
            }

            // ─── Tutorial Overlay (steps 1-5 visible) ──────
            if (tutorialStep in 1..5) {
                // The banner shows only for steps 1 through 5, so step 0 and any step above 5 hide
                // it. The 260dp bottom inset puts it above the bottom buttons' column (76dp up to
                // about 254dp), so Collect All, Build and Attack stay tappable under it.
                TutorialBanner(
                    currentStep = tutorialStep,
                    currentLang = currentLang,
                    onSkipTutorial = onSkipTutorial,
                    onAdvanceTutorial = onAdvanceTutorial,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(bottom = 260.dp)
                )
            }

            // ─── Building Detail Bottom Sheet ───────────────────────
            if (selectedBuilding != null) {
                // Shown only outside edit mode and only while selectedBuilding is non-null.
                // Dismissing sends null to onSelectBuilding, and the sheet goes away once the
                // parent passes selectedBuilding back as null. The balances and free builder count
                // come straight from resources.
                BuildingDetailSheet(
                    building = selectedBuilding,
                    citadelLevel = citadelLevel,
                    goldBalance = resources.gold,
                    manaBalance = resources.mana,
                    crystalsBalance = resources.crystals,
                    buildersAvailable = resources.buildersAvailable,
                    currentLang = currentLang,
                    onUpgrade = { onUpgradeBuilding(it) },
                    onInstantFinish = { onInstantFinish(it) },
                    onCollect = { onCollectResource(it) },
                    onClearObstacle = { onClearObstacle(it) },
                    onDismiss = { onSelectBuilding(null) },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }

        // ─── Build Shop Dialog ──────────────────────────────────────
        if (showBuildShopDialog) {
            // Declared outside the edit-mode checks, so it depends only on showBuildShopDialog.
            // Buying calls onAddNewBuilding first and closes the dialog right after, without
            // waiting for any result from the parent.
            BuildShopDialog(
                gold = resources.gold,
                mana = resources.mana,
                citadelLevel = citadelLevel,
                buildersAvailable = resources.buildersAvailable,
                currentLang = currentLang,
                onBuyBuilding = { type ->
                    onAddNewBuilding(type)
                    showBuildShopDialog = false
                },
                onDismiss = { showBuildShopDialog = false }
            )
        }
    }
}

// ==========================================
// BUILD SHOP DIALOG
// ==========================================
@Composable
private fun BuildShopDialog(
    gold: Int,
    mana: Int,
    citadelLevel: Int,
    buildersAvailable: Int,
    currentLang: AppLanguage,
    onBuyBuilding: (BuildingType) -> Unit,
    onDismiss: () -> Unit
) {
    // The order of this list is the order of the shop rows. A BuildingType left out of it cannot
    // be bought from this dialog.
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

    // Both dialog buttons just close it. Buying happens through each row's own button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = ForgeGold),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // The close label is drawn in dark text on the gold button. The confirm button
                // fills the dialog width, unlike the cancel button.
                Text(
                    Strings.get("action_close", currentLang),
                    color = SlateDark,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        dismissButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = SlateBorder)
            ) {
                // Looks up "common.cancel", a dotted key, while the other labels here use
                // underscore keys; all of them go through the same Strings.get.
                Text(Strings.get("common.cancel", currentLang), style = CocTypography.bodyLabel)
            }
        },
        title = {
            Column {
                // Title row: a gold toolbox icon with no content description, followed by the
                // localized build-mode label.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Icon(
                        imageVector = Icons.Default.HomeRepairService,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = ForgeGold
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = Strings.get("action_build_mode", currentLang),
                        color = TextLight,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                // With zero or fewer free builders it picks "hud.builders_busy" in red, otherwise
                // "hud.builders_free" in green. The count is passed as the "count" parameter in
                // both cases: 2 free builders gives the free key with count "2", and -1 is treated
                // as busy.
                Text(
                    text = Strings.get(
                        when {
                            buildersAvailable <= 0 -> "hud.builders_busy"
                            else -> "hud.builders_free"
                        },
                        currentLang,
                        mapOf("count" to buildersAvailable.toString())
                    ),
                    style = CocTypography.captionStyle,
                    color = if (buildersAvailable <= 0) CombatRed else VictoryGreen
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 400.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Every type is priced from GameConfig.getBuildingSpec(type, 1), so each row shows
                // the cost and requirement of a new level 1 building. The column is capped at
                // 400dp and scrolls when the rows are taller.
                allBuildingTypes.forEach { type ->
                    val spec = GameConfig.getBuildingSpec(type, 1)
                    // A row is buyable only when all four checks pass. For example, a spec costing
                    // 500 gold and 0 mana that needs citadel 2 passes with gold 600, mana 0,
                    // citadel 2 and 1 builder. The same spec fails with 0 builders or citadel 1. A
                    // cost equal to the balance counts as affordable because the checks use >=.
                    val affordable = gold >= spec.upgradeCostGold &&
                            mana >= spec.upgradeCostMana &&
                            citadelLevel >= spec.reqCitadelLevel &&
                            buildersAvailable > 0
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = SlateDark,
                        border = BorderStroke(1.dp, SlateBorder)
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(10.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // weight(1f) lets the text column take the space left over, so the Buy
                            // button keeps its own width at the right edge.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(text = Strings.get(type.stringKey, currentLang), color = TextLight, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                // Gold cost, mana cost and required citadel level are always
                                // shown, even when zero; "TH" is literal text before the level.
                                Text(
                                    text = "💰 ${spec.upgradeCostGold} | 🔮 ${spec.upgradeCostMana} | 📖 TH ${spec.reqCitadelLevel}",
                                    color = TextMutedLight,
                                    fontSize = 11.sp
                                )
                                // The description key is the type's stringKey with "_desc"
                                // appended. For example, a stringKey "gold_mine" would look up
                                // "gold_mine_desc". maxLines 1 keeps each description to a single
                                // line.
                                Text(
                                    text = Strings.get(type.stringKey + "_desc", currentLang),
                                    color = TextMutedLight,
                                    fontSize = 10.sp,
                                    maxLines = 1
                                )
                            }
                            Spacer(Modifier.width(8.dp))
                            // Disabled unless affordable, so onBuyBuilding fires only for rows
                            // that pass the check above. The row passes its own type, so the
                            // dialog knows which building was chosen.
                            Button(
                                onClick = { onBuyBuilding(type) },
                                enabled = affordable,
                                colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, disabledContainerColor = SlateSurface),
                                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                                modifier = Modifier.height(32.dp)
                            ) {
                                // The label is literal English "Buy". Its color is chosen from
                                // affordable because an explicit Text color replaces the button's
                                // content color in both states.
                                Text(text = "Buy", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = if (affordable) SlateDark else TextMutedLight)
                            }
                        }
                    }
                }
            }
        },
        containerColor = SlateSurface
    )
}

// One entry of the build shop: name, upgrade costs and a buy button.
@Composable
private fun BuildShopItemRow(
    type: BuildingType,
    spec: BuildingSpec,
    currentLang: AppLanguage,
    canAfford: Boolean,
    onBuyBuilding: (BuildingType) -> Unit
) {
    // Laid out like a dialog row, but it shows costs in a separate row. Its button reads the
    // "action_build_mode" string rather than "Buy".
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = Strings.get(type.stringKey, currentLang),
                color = TextLight,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // A cost of zero or less hides its entry, so a gold-only building shows just the
                // gold figure; when both costs are zero the cost row is empty.
                if (spec.upgradeCostGold > 0) {
                    Text(text = "🪙 ${spec.upgradeCostGold}", color = ForgeGoldLight, fontSize = 11.sp)
                }
                if (spec.upgradeCostMana > 0) {
                    Text(text = "🔮 ${spec.upgradeCostMana}", color = ManaCyanLight, fontSize = 11.sp)
                }
            }
        }

        // When canAfford is false the button is disabled and shown on SlateBorder, so
        // onBuyBuilding is never called for a building the player cannot pay for.
        Button(
            onClick = { onBuyBuilding(type) },
            enabled = canAfford,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = ForgeGold,
                contentColor = SlateNight,
                disabledContainerColor = SlateBorder
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
        ) {
            // The label follows currentLang through Strings.get and inherits SlateNight from the
            // button's contentColor, since no color is set here.
            Text(text = Strings.get("action_build_mode", currentLang), fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * A text button that shows only "✕" and forwards the tap to onDismiss unchanged.
 */
@Composable
private fun BuildShopDismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text(text = "✕")
    }
}

/**
 * Passes the building straight to onSelectBuilding with no checks of its own.
 */
private fun onBuildingSelected(onSelectBuilding: (BuildingEntity) -> Unit, building: BuildingEntity) {
    onSelectBuilding(building)
}

/**
 * Same forwarding as onBuildingSelected: the building reaches onSelectBuilding unchanged.
 */
private fun onBuildingSelectedFromList(onSelectBuilding: (BuildingEntity) -> Unit, building: BuildingEntity) {
    onSelectBuilding(building)
}

/**
 * Passes the building straight to onCollectResource with no checks of its own.
 */
private fun onBuildingCollect(onCollectResource: (BuildingEntity) -> Unit, building: BuildingEntity) {
    onCollectResource(building)
}

// Flips between the 3D and 2.5D village views.
private fun onToggle3DMode(is3DMode: MutableState<Boolean>) {
    // Writing the negated value to the shared state recomposes every reader of is3DMode: the main
    // view switch, the toggle border and Toggle3DViewContent.
    is3DMode.value = !is3DMode.value
}

/**
 * In 3D mode it shows the ViewInAr icon with gold "3D"; otherwise it shows the Layers icon with
 * muted "2.5D". The label names the view currently on screen, not the one a tap switches to.
 */
@Composable
private fun Toggle3DViewContent(is3DMode: MutableState<Boolean>) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (is3DMode.value) Icons.Default.ViewInAr else Icons.Default.Layers,
            contentDescription = "Toggle 3D View",
            modifier = Modifier.size(16.dp),
            tint = if (is3DMode.value) ForgeGold else SlateTextMuted
        )
        Spacer(Modifier.width(4.dp))
        Text(
            if (is3DMode.value) "3D" else "2.5D",
            color = if (is3DMode.value) ForgeGoldLight else SlateTextMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Inside the body the parameter shadows this function's own name, so the call invokes the passed
 * lambda rather than recursing.
 */
private fun onOpenShieldDialog(onOpenShieldDialog: () -> Unit) {
    onOpenShieldDialog()
}

/**
 * Guard state uses the Security icon and every other status uses the Shield icon. Icon and text
 * share the color the caller chose, so no status-to-color mapping lives here.
 */
@Composable
private fun ShieldStatusContent(shieldInfo: ShieldInfo, shieldColor: Color, shieldText: String) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (shieldInfo.status == ShieldStatus.GUARD_ACTIVE) Icons.Default.Security else Icons.Default.Shield,
            contentDescription = "Shield Status",
            modifier = Modifier.size(15.dp),
            tint = shieldColor
        )
        Spacer(Modifier.width(4.dp))
        Text(
            shieldText,
            color = shieldColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Same pattern as onOpenShieldDialog: the parameter shadows the function name and is the lambda
 * that gets invoked.
 */
private fun onOpenLeagueDialog(onOpenLeagueDialog: () -> Unit) {
    onOpenLeagueDialog()
}

/**
 * Public, unlike the other badge contents. It shows the tier's badgeSymbol next to a gold trophy
 * icon and takes no trophy count.
 */
@Composable
fun TrophyLeagueBadge(league: TrophyLeagueTier) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = Icons.Default.EmojiEvents,
            contentDescription = "Trophy League",
            modifier = Modifier.size(15.dp),
            tint = ForgeGold
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = league.badgeSymbol,
            color = ForgeGold,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Public. It renders the level as "Lv " followed by the number, so 5 becomes "Lv 5"; there is no
 * range check, so zero or negative levels print as given.
 */
@Composable
fun CitadelTierBadge(citadelLevel: Int) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = Icons.Default.Castle,
            contentDescription = "Citadel Tier",
            modifier = Modifier.size(15.dp),
            tint = ManaCyanLight
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "Lv $citadelLevel",
            color = ManaCyanLight,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The content description reuses the "edit_base_title" string, so it follows currentLang like the
 * label beside it.
 */
@Composable
private fun EditBaseIcon(currentLang: AppLanguage) {
    Icon(
        imageVector = Icons.Default.EditLocationAlt,
        contentDescription = Strings.get("edit_base_title", currentLang),
        modifier = Modifier.size(24.dp)
    )
}

/**
 * The button holds only this icon, so its localized "action_collect_all" description is the
 * button's only text for accessibility services.
 */
@Composable
private fun CollectAllIcon(currentLang: AppLanguage) {
    Icon(
        imageVector = Icons.Default.DownloadDone,
        contentDescription = Strings.get("action_collect_all", currentLang),
        modifier = Modifier.size(20.dp)
    )
}

/**
 * Declared on RowScope, so it can only be called inside a row content lambda such as the one
 * ExtendedFloatingActionButton provides. The icon has no content description; the text beside it
 * carries the label.
 */
@Composable
private fun RowScope.BuildModeContent(currentLang: AppLanguage) {
    Icon(
        imageVector = Icons.Default.HomeRepairService,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = ForgeGold
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = Strings.get("action_build_mode", currentLang),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Same RowScope pattern as BuildModeContent, with a 22dp icon and 15sp text, and the label comes
 * from the "action_attack" key.
 */
@Composable
private fun RowScope.AttackButtonContent(currentLang: AppLanguage) {
    Icon(
        imageVector = Icons.Default.SportsKabaddi,
        contentDescription = null,
        modifier = Modifier.size(22.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = Strings.get("action_attack", currentLang),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}
