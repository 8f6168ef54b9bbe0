/*
 * Builds the game's whole Compose UI from one view-model state snapshot. The activity collects
 * GameViewModel's uiState and hands each new GameUiState to KingdomsForgeApp, which redraws from
 * it with no game state of its own; every tap becomes a GameViewModel call, and the resulting new
 * state comes back through the same flow. Around that loop the composable keys side effects on
 * state fields: sound settings, the music theme, battle-result sounds and a back handler. It then
 * draws a bottom bar, a tab body chosen by the currentTab string, and dialogs and full-screen
 * overlays stacked in one Box. In that Box, overlays declared later draw on top of earlier ones.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Castle
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SportsKabaddi
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.audio.GameAudioManager
import com.example.audio.MusicTheme
import com.example.audio.SoundEffect
import com.example.data.entity.BuildingEntity
import com.example.model.ClanInfo
import com.example.model.Strings
import com.example.model.TroopType
import com.example.ui.components.BaseCodeDialog
import com.example.ui.components.LayoutSlotsDialog
import com.example.ui.components.CitadelProgressionDialog
import com.example.ui.components.LeaderboardDialog
import com.example.ui.components.LeagueInfoDialog
import com.example.ui.components.ShieldDialog
import com.example.ui.screens.ArmyScreen
import com.example.ui.screens.BattleReplayScreen
import com.example.ui.screens.BattleScreen
import com.example.ui.screens.CampaignScreen
import com.example.ui.screens.ClanScreen
import com.example.ui.screens.DebugAnimationScreen
import com.example.ui.screens.MissionsScreen
import com.example.ui.screens.SettingsDialog
import com.example.ui.screens.SimulatedStoreDialog
import com.example.ui.screens.VillageScreen
import com.example.ui.theme.CombatRed
import com.example.ui.theme.CombatRedDark
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.CrystalPurpleLight
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.MyApplicationTheme
import com.example.viewmodel.GameUiState
import com.example.viewmodel.GameViewModel

/** The launcher activity: the game's view model and, over it, the whole UI in the app theme. */
class MainActivity : ComponentActivity() {
    /**
     * The viewModels() delegate creates the GameViewModel lazily on first access and keeps it in
     * the activity's ViewModelStore, so the same instance and its state survive configuration
     * changes such as rotation. Internal visibility lets other code in this module reach it.
     */
    internal val viewModel: GameViewModel by viewModels()

    /**
     * Runs for each new activity instance. The view model outlives the activity, so recreating the
     * activity only rebuilds the UI from the state already held.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content lambda recomposes whenever the collected state changes. Nothing outside the
        // view model needs to be restored from savedInstanceState here.
        setContent {
            // collectAsState with no initial value requires uiState to be a StateFlow; it starts
            // from the flow's current value and triggers recomposition on each new emission.
            val uiState by viewModel.uiState.collectAsState()
            // The theme wraps the whole tree, so every screen, dialog and the navigation bar below
            // read the same color scheme.
            MyApplicationTheme { KingdomsForgeApp(viewModel, uiState) }
        }
    }
}

/**
 * Takes the full state snapshot plus the view model. Reads go to uiState and writes go to
 * viewModel, so any on-screen change must come through a new uiState emission. Tapping a tab, for
 * example, calls setTab, and the view model must then emit a state with the new currentTab before
 * the body switches.
 */
@Composable
fun KingdomsForgeApp(
    viewModel: GameViewModel,
    uiState: GameUiState
) {
    val context = LocalContext.current
    // remember keeps the manager returned on first composition and reuses it on every
    // recomposition, instead of calling getInstance on each new uiState.
    val audioManager = remember {
        GameAudioManager.getInstance(context)
    }

    // The stored sound settings switch effects and music on and off
    LaunchedEffect(uiState.village.sfxEnabled, uiState.village.musicEnabled) {
        // Runs on first composition and again whenever either flag changes, always passing both
        // current values. A toggle in the settings dialog below therefore reaches the audio
        // manager only after the view model has stored the new flag in village.
        audioManager.setEnabled(uiState.village.sfxEnabled, uiState.village.musicEnabled)
    }

    // Switch the music theme based on the active tab and battle state
    LaunchedEffect(uiState.currentTab, uiState.isScouting) {
        // Keyed on both fields, so it reruns when only isScouting changes on the battle tab.
        // Example: on "battle" with isScouting true the peace theme plays; once an attack makes
        // isScouting false, the effect reruns and picks the battle march. Any other tab, or
        // scouting again, gives the peace theme.
        if (uiState.currentTab == "battle" && !uiState.isScouting) {
            audioManager.playTheme(MusicTheme.BATTLE_MARCH)
        } else {
            audioManager.playTheme(MusicTheme.KINGDOM_PEACE)
        }
    }

    // Victory / defeat sound when a battle result arrives
    LaunchedEffect(uiState.battleResult) {
        // The effect restarts only when battleResult changes, so later recompositions with the
        // same result do not replay the sound. A change to null is read here and plays nothing.
        val result = uiState.battleResult
        if (result != null) {
            if (result.isWin) {
                audioManager.playSfx(SoundEffect.VICTORY_FANFARE)
            } else {
                audioManager.playSfx(SoundEffect.DEFEAT_DIRGE)
            }
        }
    }

    // System back closes the topmost overlay, leaves battle, or returns to the village
    val isScreenOpen = uiState.currentReplay != null || uiState.showCampaignScreen ||
            uiState.showStoreDialog || uiState.showLeaderboardDialog || uiState.showDebugAnimationScreen || uiState.isEditMode ||
            uiState.currentTab != "village" || !uiState.isScouting

    // isScreenOpen decides whether this handler intercepts back at all. Example: tab "village",
    // isScouting true, no replay, campaign, store, leaderboard, debug screen or edit mode gives
    // false. The handler is then disabled and back goes to the activity's default handling.
    BackHandler(enabled = isScreenOpen) {
        // Branch order sets priority, and each press handles exactly one case. Example: the
        // campaign is opened from the battle screen while not scouting. The first back closes the
        // campaign; the next one calls returnFromBattle; once isScouting is true and another tab
        // is showing, back calls setTab("village").
        when {
            uiState.currentReplay != null -> viewModel.closeReplay()
            uiState.showCampaignScreen -> viewModel.setShowCampaignScreen(false)
            uiState.showStoreDialog -> viewModel.setShowStoreDialog(false)
            uiState.showLeaderboardDialog -> viewModel.setShowLeaderboardDialog(false)
            uiState.showDebugAnimationScreen -> viewModel.closeDebugAnimationScreen()
            uiState.isEditMode -> viewModel.cancelBaseEdit()
            !uiState.isScouting -> viewModel.returnFromBattle()
            else -> viewModel.setTab("village")
        }
    }

    // The bottom bar is hidden only during an active attack, that is, battle tab with isScouting
    // false. Scouting an opponent on the battle tab still shows the bar, so the player can leave
    // to another tab.
    Scaffold(
        bottomBar = {
            if (uiState.currentTab != "battle" || uiState.isScouting) {
                // Draws five items whose selected state compares currentTab with the keys
                // "village", "army", "battle", "clan" and "quests". These are the same strings the
                // when below switches on, so a key changed in one place must change in the other.
                // Labels and content descriptions come from Strings.get with currentLang, and each
                // item carries a testTag for UI tests. windowInsets keeps the bar above the system
                // navigation bar.
                NavigationBar(
                    modifier = Modifier.border(width = 1.dp, color = SlateBorder),
                    containerColor = SlateDark,
                    tonalElevation = 8.dp,
                    windowInsets = WindowInsets.navigationBars
                ) {
                    // Village Tab
                    NavigationBarItem(
                        selected = uiState.currentTab == "village",
                        onClick = { 
                            audioManager.playSfx(SoundEffect.BUTTON_CLICK)
                            viewModel.setTab("village")
                        },
                        icon = {
                            Icon(
                                Icons.Default.Castle, 
                                contentDescription = Strings.get("nav_village", uiState.currentLang),
                                modifier = Modifier.size(22.dp)
                            )
                        },
                        label = { 
                            Text(
                                Strings.get("nav_village", uiState.currentLang), 
                                fontSize = 11.sp, 
                                fontWeight = if (uiState.currentTab == "village") FontWeight.Bold else FontWeight.Normal 
                            ) 
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = SlateNight,
                            selectedTextColor = ForgeGoldLight,
                            indicatorColor = ForgeGold,
                            unselectedIconColor = SlateTextMuted,
                            unselectedTextColor = SlateTextMuted
                        ),
                        modifier = Modifier.testTag("nav_village_tab")
                    )
                    
                    // Army Tab
                    NavigationBarItem(
                        selected = uiState.currentTab == "army",
                        onClick = { viewModel.setTab("army") },
                        icon = {
                            Icon(
                                Icons.Default.Groups, 
                                contentDescription = Strings.get("nav_army", uiState.currentLang),
                                modifier = Modifier.size(22.dp)
                            )
                        },
                        label = { 
                            Text(
                                Strings.get("nav_army", uiState.currentLang), 
                                fontSize = 11.sp,
                                fontWeight = if (uiState.currentTab == "army") FontWeight.Bold else FontWeight.Normal 
                            ) 
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = SlateNight,
                            selectedTextColor = ManaCyanLight,
                            indicatorColor = ManaCyan,
                            unselectedIconColor = SlateTextMuted,
                            unselectedTextColor = SlateTextMuted
                        ),
                        modifier = Modifier.testTag("nav_army_tab")
                    )
                    
                    // Battle Tab
                    NavigationBarItem(
                        selected = uiState.currentTab == "battle",
                        onClick = { viewModel.setTab("battle") },
                        icon = {
                            Icon(
                                Icons.Default.SportsKabaddi, 
                                contentDescription = Strings.get("nav_battle", uiState.currentLang),
                                modifier = Modifier.size(22.dp)
                            )
                        },
                        label = { 
                            Text(
                                Strings.get("nav_battle", uiState.currentLang), 
                                fontSize = 11.sp,
                                fontWeight = if (uiState.currentTab == "battle") FontWeight.Bold else FontWeight.Normal 
                            ) 
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = TextLight,
                            selectedTextColor = CombatRed,
                            indicatorColor = CombatRedDark,
                            unselectedIconColor = SlateTextMuted,
                            unselectedTextColor = SlateTextMuted
                        ),
                        modifier = Modifier.testTag("nav_battle_tab")
                    )

                    // Clan Tab
                    NavigationBarItem(
                        selected = uiState.currentTab == "clan",
                        onClick = { viewModel.setTab("clan") },
                        icon = {
                            Icon(
                                Icons.Default.Shield, 
                                contentDescription = Strings.get("nav_clan", uiState.currentLang),
                                modifier = Modifier.size(22.dp)
                            )
                        },
                        label = { 
                            Text(
                                Strings.get("nav_clan", uiState.currentLang), 
                                fontSize = 11.sp,
                                fontWeight = if (uiState.currentTab == "clan") FontWeight.Bold else FontWeight.Normal 
                            ) 
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = SlateNight,
                            selectedTextColor = ForgeGoldLight,
                            indicatorColor = ForgeGold,
                            unselectedIconColor = SlateTextMuted,
                            unselectedTextColor = SlateTextMuted
                        ),
                        modifier = Modifier.testTag("nav_clan_tab")
                    )

                    // Quests / Missions Tab
                    NavigationBarItem(
                        selected = uiState.currentTab == "quests",
                        onClick = { viewModel.setTab("quests") },
                        icon = {
                            Icon(
                                Icons.Default.EmojiEvents, 
                                contentDescription = Strings.get("nav_quests", uiState.currentLang),
                                modifier = Modifier.size(22.dp)
                            )
                        },
                        label = { 
                            Text(
                                Strings.get("nav_quests", uiState.currentLang), 
                                fontSize = 11.sp,
                                fontWeight = if (uiState.currentTab == "quests") FontWeight.Bold else FontWeight.Normal 
                            ) 
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = SlateNight,
                            selectedTextColor = CrystalPurpleLight,
                            indicatorColor = CrystalPurple,
                            unselectedIconColor = SlateTextMuted,
                            unselectedTextColor = SlateTextMuted
                        ),
                        modifier = Modifier.testTag("nav_quests_tab")
                    )
                }
            }
        },
        containerColor = SlateNight
    ) { innerPadding ->
        val contentBottomPadding = if (uiState.currentTab == "battle" && !uiState.isScouting) 0.dp else innerPadding.calculateBottomPadding()
        // The bottom padding follows the bar's visibility: 0.dp during an active attack, when the
        // bar is hidden, so the battle can reach the screen edge; otherwise the Scaffold's bottom
        // padding keeps content above the bar. The top padding from innerPadding is not applied.
        // Because every overlay below is a child of this Box, overlays share its padding and stack
        // in declaration order.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = contentBottomPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Exactly one tab body is composed, chosen by string match. A currentTab value that
            // matches no branch draws no tab body, but the overlay blocks after the when still
            // render.
            when (uiState.currentTab) {
                "village" -> {
                    // In edit mode the building picked for editing is shown as the selection
                    val highlightedBuilding: BuildingEntity? = if (uiState.isEditMode && uiState.editSelectedBuildingId != null) {
                        // find returns null when no building has that id, and then nothing is
                        // highlighted even though edit mode is on.
                        uiState.buildings.find { it.id == uiState.editSelectedBuildingId }
                    } else {
                        // Outside edit mode, or before any building is picked for editing, the
                        // normal selection drives the highlight.
                        uiState.selectedBuilding
                    }

                    // Tap routing depends on edit mode. In edit mode a tap on a building picks it
                    // for moving by id. A null tap still goes to selectBuilding(null), edit mode
                    // or not. Nudges, confirm and cancel act on the edit candidate; placement
                    // validity comes back in isEditPlacementValid. onTrialBySiege starts the
                    // self-siege and then switches to the battle tab in that order.
                    VillageScreen(
                        resources = uiState.resources,
                        citadelLevel = uiState.village.citadelLevel,
                        buildings = uiState.buildings,
                        selectedBuilding = highlightedBuilding,
                        currentLang = uiState.currentLang,
                        onSelectBuilding = { 
                            if (uiState.isEditMode && it != null) {
                                // Only the id is passed; the candidate position shown through
                                // editCandidateX and editCandidateY comes from the state that
                                // follows.
                                viewModel.selectBuildingForEdit(it.id)
                            } else {
                                // Receives the tapped building, or null, as given by
                                // VillageScreen.
                                viewModel.selectBuilding(it) 
                            }
                        },
                        onUpgradeBuilding = { viewModel.upgradeBuilding(it) },
                        onInstantFinish = { viewModel.instantFinishUpgrade(it) },
                        onCollectResource = { viewModel.collectResource(it) },
                        onCollectAll = { viewModel.collectAllResources() },
                        onAddNewBuilding = { viewModel.addNewBuilding(it) },
                        onNavigateToArmy = { viewModel.setTab("army") },
                        onNavigateToBattle = { viewModel.setTab("battle") },
                        onOpenSettings = { viewModel.setShowSettings(true) },
                        isEditMode = uiState.isEditMode,
                        editCandidateX = uiState.editCandidateX,
                        editCandidateY = uiState.editCandidateY,
                        isEditPlacementValid = uiState.isEditPlacementValid,
                        onStartEditMode = { viewModel.startEditMode() },
                        onNudgeEdit = { dx, dy -> viewModel.nudgeSelectedBuilding(dx, dy) },
                        onConfirmEdit = { viewModel.saveBaseLayout() },
                        onCancelEdit = { viewModel.cancelBaseEdit() },
                        onOpenLayoutSlots = { viewModel.setShowLayoutSlotsDialog(true) },
                        tutorialStep = uiState.tutorialStep,
                        onSkipTutorial = { viewModel.skipTutorial() },
                        onAdvanceTutorial = { viewModel.advanceTutorial() },
                        shieldInfo = uiState.shieldInfo,
                        onOpenShieldDialog = { viewModel.setShowShieldDialog(true) },
                        onOpenLeagueDialog = { viewModel.setShowLeagueDialog(true) },
                        onOpenCitadelProgressionDialog = { viewModel.setShowCitadelProgressionDialog(true) },
                        onTrialBySiege = {
                            viewModel.startSelfSiegeTest()
                            viewModel.setTab("battle")
                        },
                        onShareLayout = { viewModel.setShowShareLayoutDialog(true) },
                        onOpenStore = { viewModel.setShowStoreDialog(true) },
                        onOpenLeaderboard = { viewModel.setShowLeaderboardDialog(true) },
                        onClearObstacle = { viewModel.clearObstacle(it) }
                    )
                }
                "army" -> {
                    // Balances are taken from resources, with gemBalance fed from crystals. Camp
                    // use and total come precomputed in uiState, so the screen only displays them.
                    // Training goes either by TroopType (onTrainTroop) or by unit id
                    // (onTrainUnitId); the battle tab maps only rows whose troopName equals a
                    // TroopType name.
                    ArmyScreen(
                        troops = uiState.troops,
                        manaBalance = uiState.resources.mana,
                        goldBalance = uiState.resources.gold,
                        gemBalance = uiState.resources.crystals,
                        totalCampCapacity = uiState.campTotal,
                        currentCampUsed = uiState.campUsed,
                        hero = uiState.hero,
                        allHeroes = uiState.allHeroes,
                        activeHeroId = uiState.activeHeroId,
                        barracksLevel = uiState.barracksLevel,
                        currentLang = uiState.currentLang,
                        onTrainTroop = { viewModel.trainTroop(it) },
                        onTrainUnitId = { viewModel.trainUnit(it) },
                        onResearchTroop = { viewModel.researchTroop(it) },
                        onSelectActiveHero = { viewModel.selectActiveHero(it) },
                        onUpgradeHero = { viewModel.upgradeHero(it) },
                        onInstantRecoverHero = { viewModel.instantRecoverHero(it) },
                        brewedSpells = uiState.brewedSpells,
                        maxSpellCapacity = uiState.maxSpellCapacity,
                        onBrewSpell = { viewModel.brewSpell(it) }
                    )
                }
                "battle" -> {
                    // Only rows of a TroopType can be deployed; units trained by their id stay in camp.
                    val trainedCountsMap = uiState.troops.mapNotNull { t ->
                        TroopType.entries.find { it.name == t.troopName }?.let { it to t.countInCamp }
                    }.toMap()
                    // If two rows share a spellType, the later count replaces the earlier one
                    // instead of being added to it.
                    val brewedSpellsMap = uiState.brewedSpells.associate { it.spellType to it.count }
                    // trainedCounts comes from the troop rows: a row whose troopName equals a
                    // TroopType entry's name becomes that entry paired with its countInCamp, and
                    // any other row is dropped. If two rows name the same entry, toMap keeps the
                    // later count. heroAvailable requires all three conditions. Example: a hero
                    // not yet deployed and marked available, with 12 recovery seconds left, gives
                    // false until the value reaches 0. Attack and deploy play their sound before
                    // calling the view model. onReturn calls endBattle and onCancel calls
                    // returnFromBattle, which are two separate exits.
                    BattleScreen(
                        isScouting = uiState.isScouting,
                        opponent = uiState.currentOpponent,
                        deployedUnits = uiState.deployedBattleUnits,
                        projectiles = uiState.battleProjectiles,
                        activeSpells = uiState.activeBattleSpells,
                        trainedCounts = trainedCountsMap,
                        heroAvailable = !uiState.battleHeroDeployed && uiState.hero.isAvailable && uiState.hero.recoverySecondsRemaining == 0,
                        brewedSpells = brewedSpellsMap,
                        destructionPercent = uiState.battleDestructionPercent,
                        starsAchieved = uiState.battleStars,
                        lootedGold = uiState.battleGoldLooted,
                        lootedMana = uiState.battleManaLooted,
                        secondsRemaining = uiState.battleSecondsRemaining,
                        result = uiState.battleResult,
                        combatLogs = uiState.battleLogs,
                        battleBuildings = uiState.battleBuildings,
                        lang = uiState.currentLang,
                        onScout = { viewModel.nextOpponent() },
                        onAttack = { 
                            audioManager.playSfx(SoundEffect.CANNON_FIRE)
                            viewModel.startAttack() 
                        },
                        onReturn = { viewModel.endBattle() },
                        onDeploy = { deployable, x, y -> 
                            audioManager.playSfx(SoundEffect.TROOP_DEPLOY)
                            viewModel.deployUnit(deployable, x, y) 
                        },
                        onCancel = { viewModel.returnFromBattle() },
                        onPlayReplay = { viewModel.playBattleReplay(it) },
                        onOpenCampaign = { viewModel.setShowCampaignScreen(true) },
                        onHeroAbility = { viewModel.triggerHeroAbility() }
                    )
                }
                "clan" -> {
                    // The clan shown here is built from literal values on each composition of this
                    // branch and is not read from uiState. Its name, 18450 trophies and 38 members
                    // stay the same whatever happens in the game; only messages, garrison and war
                    // data below follow state.
                    val mockClanInfo = ClanInfo(
                        id = "clan_1",
                        name = "Iron Vanguards",
                        badgeSymbol = "Shield",
                        description = "Elite tactical warriors conquering the northern border realms.",
                        totalTrophies = 18450,
                        memberCount = 38
                    )
                    // War actions (slot choice, garrison donation, battle phase, attacks,
                    // conclusion, loot) go straight to the view model. Their results come back as
                    // warState and warLayoutSlots in later snapshots.
                    ClanScreen(
                        clanInfo = mockClanInfo,
                        messages = uiState.clanMessages,
                        currentLang = uiState.currentLang,
                        garrisonTroops = uiState.clanGarrisonTroops,
                        garrisonCapacity = uiState.clanGarrisonCapacity,
                        onSendMessage = { viewModel.sendClanMessage(it) },
                        onRequestDonations = { viewModel.requestClanReinforcements() },
                        onDonateTroops = { viewModel.donateToClanmate(it) },
                        warState = uiState.clanWarState,
                        warLayoutSlots = uiState.warLayoutSlots,
                        onSelectWarBaseSlot = { viewModel.selectWarBaseSlot(it) },
                        onDonateWarGarrison = { viewModel.donateWarGarrison() },
                        onStartWarBattlePhase = { viewModel.startWarBattlePhase() },
                        onAttackWarBase = { viewModel.attackWarBase(it) },
                        onConcludeWar = { viewModel.concludeWar() },
                        onClaimWarLoot = { viewModel.claimWarLoot() }
                    )
                }
                "quests" -> {
                    // Season points are this fixed value, not read from uiState, so the screen
                    // always shows 320 points.
                    val seasonPoints = 320
                    // Season reward claims pass both the tier and whether it is the premium track;
                    // unlockPremiumPass is a separate call.
                    MissionsScreen(
                        missions = uiState.missions,
                        achievements = uiState.achievements,
                        playerProgression = uiState.playerProgression,
                        seasonPoints = seasonPoints,
                        currentLang = uiState.currentLang,
                        onClaimMission = { viewModel.claimMission(it) },
                        onClaimAchievement = { viewModel.claimAchievement(it) },
                        onClaimDailyReward = { viewModel.claimDailyLoginReward() },
                        onClaimSeasonReward = { tier, isPrem -> viewModel.claimSeasonReward(tier, isPrem) },
                        onUnlockPremiumPass = { viewModel.unlockPremiumPass() }
                    )
                }
            }
            
            // Settings dialog overlay
            if (uiState.showSettingsDialog) {
                // The dialog shows the flags stored in village and asks the view model to flip
                // them; the effect keyed on sfxEnabled and musicEnabled at the top then applies
                // the new values to the audio manager. Dismissing only clears showSettingsDialog.
                SettingsDialog(
                    currentLang = uiState.currentLang,
                    sfxEnabled = uiState.village.sfxEnabled,
                    musicEnabled = uiState.village.musicEnabled,
                    vibrationEnabled = uiState.village.vibrationEnabled,
                    onToggleLanguage = { viewModel.toggleLanguage() },
                    onToggleSfx = { viewModel.toggleSfx() },
                    onToggleMusic = { viewModel.toggleMusic() },
                    onToggleVibration = { viewModel.toggleVibration() },
                    onResetGame = { viewModel.resetGame() },
                    onOpenDebugScreen = { viewModel.openDebugAnimationScreen() },
                    onDismiss = { viewModel.setShowSettings(false) }
                )
            }

            // Because Box children draw in declaration order, the overlays declared after this one
            // (layout slots, shield, league, citadel, share, store, leaderboard, campaign, replay)
            // draw above it when several are open together.
            if (uiState.showDebugAnimationScreen) {
                // This full-screen view draws over the tab; opening it closes settings, and it is
                // closed here or by back.
                DebugAnimationScreen(
                    onBack = { viewModel.closeDebugAnimationScreen() }
                )
            }

            // Layout Slots Dialog overlay
            if (uiState.showLayoutSlotsDialog) {
                // Load and save act on a slot index, rename takes an index and a new name, and
                // activeIndex marks the slot in use.
                LayoutSlotsDialog(
                    layoutSlots = uiState.layoutSlots,
                    activeIndex = uiState.activeLayoutSlotIndex,
                    lang = uiState.currentLang,
                    onLoad = { viewModel.loadLayoutSlot(it) },
                    onSave = { viewModel.saveCurrentToLayoutSlot(it) },
                    onRename = { idx, name -> viewModel.renameLayoutSlot(idx, name) },
                    onClose = { viewModel.setShowLayoutSlotsDialog(false) }
                )
            }

            // Shield Dialog overlay
            if (uiState.showShieldDialog) {
                // Counts from currentOpponent's buildings, with each building that is both isTrap
                // and isTriggered adding one. Example: three traps of which two are triggered,
                // plus other buildings, give 2. The count is recomputed on every recomposition
                // while the dialog is open.
                val trapsCount = uiState.currentOpponent.buildings.count { it.isTrap && it.isTriggered }
                // Shield prices are checked against crystals passed as currentGems. Purchases and
                // rearming go to the view model, which decides whether they succeed.
                ShieldDialog(
                    shieldInfo = uiState.shieldInfo,
                    currentGems = uiState.resources.crystals,
                    triggeredTrapsCount = trapsCount,
                    onPurchaseOption = { viewModel.purchaseShield(it) },
                    onRearmTraps = { viewModel.rearmAllTraps() },
                    onDismiss = { viewModel.setShowShieldDialog(false) }
                )
            }

            // League Info Dialog overlay
            if (uiState.showLeagueDialog) {
                // Only the trophy count and language are passed, so the league shown follows
                // village.trophies.
                LeagueInfoDialog(
                    currentTrophies = uiState.village.trophies,
                    lang = uiState.currentLang,
                    onClose = { viewModel.setShowLeagueDialog(false) }
                )
            }

            // Citadel Progression Dialog overlay
            if (uiState.showCitadelProgressionDialog) {
                // Shows progression relative to the citadel level stored in village; it has no
                // actions other than closing.
                CitadelProgressionDialog(
                    currentLevel = uiState.village.citadelLevel,
                    lang = uiState.currentLang,
                    onClose = { viewModel.setShowCitadelProgressionDialog(false) }
                )
            }

            // Share & Clone Layout Dialog overlay
            if (uiState.showShareLayoutDialog) {
                // Export and import share one dialog. An import failure comes back as
                // baseCodeImportError in the next state. onSiege starts an offline arena with the
                // given value and then switches to the battle tab; this callback does not clear
                // showShareLayoutDialog itself.
                BaseCodeDialog(
                    exportedCode = uiState.exportedBaseCode,
                    importError = uiState.baseCodeImportError,
                    onImport = { viewModel.importBaseCode(it) },
                    onSiege = { 
                        viewModel.startOfflineArena(it)
                        viewModel.setTab("battle")
                    },
                    onClose = { viewModel.setShowShareLayoutDialog(false) }
                )
            }

            // Simulated Store Dialog overlay
            if (uiState.showStoreDialog) {
                // Purchases and restores go to the view model; ownedEntitlements and crystals, as
                // currentGems, reflect their results.
                SimulatedStoreDialog(
                    currentGems = uiState.resources.crystals,
                    ownedEntitlements = uiState.ownedEntitlements,
                    currentLang = uiState.currentLang,
                    onSimulatedPurchase = { viewModel.buyStoreProduct(it) },
                    onRestorePurchases = { viewModel.restorePurchases() },
                    onDismiss = { viewModel.setShowStoreDialog(false) }
                )
            }

            // Leaderboard Dialog overlay
            if (uiState.showLeaderboardDialog) {
                // Trophies and citadel level are passed for display; a challenge hands the chosen
                // entry to the view model.
                LeaderboardDialog(
                    currentTrophies = uiState.village.trophies,
                    citadelLevel = uiState.village.citadelLevel,
                    lang = uiState.currentLang,
                    onChallenge = { viewModel.challengeLeaderboardOpponent(it) },
                    onClose = { viewModel.setShowLeaderboardDialog(false) }
                )
            }

            // Campaign screen overlay
            if (uiState.showCampaignScreen) {
                // Declared after the store and leaderboard, so it draws above them. Back closes it
                // before either of them, matching the handler's order.
                CampaignScreen(
                    campaignProgress = uiState.campaignProgress,
                    lang = uiState.currentLang,
                    onStartMission = { viewModel.startCampaignBattle(it) },
                    onClose = { viewModel.setShowCampaignScreen(false) }
                )
            }

            // Playback Replay overlay
            if (uiState.currentReplay != null) {
                // The replay is declared last, so it draws above every other overlay, and back
                // closes it first. currentReplay is passed after the null check, so the screen
                // receives a non-null value.
                BattleReplayScreen(
                    replay = uiState.currentReplay,
                    currentLang = uiState.currentLang,
                    onBack = { viewModel.closeReplay() }
                )
            }
        }
    }
}
