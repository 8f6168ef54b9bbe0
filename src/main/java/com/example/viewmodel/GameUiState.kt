package com.example.viewmodel

import com.example.data.GameConfig
import com.example.data.entity.AchievementEntity
import com.example.data.entity.BattleLogEntity
import com.example.data.entity.BattleReplayEntity
import com.example.data.entity.BuildingEntity
import com.example.data.entity.CampaignProgressEntity
import com.example.data.entity.ClanMessageEntity
import com.example.data.entity.LayoutSlotEntity
import com.example.data.entity.MissionEntity
import com.example.data.entity.PlayerProgressionEntity
import com.example.data.entity.StoreEntitlementEntity
import com.example.data.entity.TroopEntity
import com.example.data.entity.VillageEntity
import com.example.model.AppLanguage
import com.example.model.ArmySlot
import com.example.model.BattleResult
import com.example.model.BattleUnit
import com.example.model.CampaignLevel
import com.example.model.ClanWarStateData
import com.example.model.HeroData
import com.example.model.LayoutSlot
import com.example.model.OpponentBase
import com.example.model.PlayerResources
import com.example.model.Projectile
import com.example.model.ShieldInfo
import com.example.model.ShieldStatus
import com.example.model.SpellEffect
import com.example.model.SpellSlot
import com.example.model.SpellType

/**
 * Immutable snapshot of the whole screen. Changes are made by building a new instance, usually
 * with copy(), and data-class equality compares every field, lists included. Defaults describe a
 * fresh start: no selection or open dialogs, scouting on, 0 of 40 camp space and 20 garrison
 * space, 180 battle seconds (three minutes), and tutorial step 1. Default values are evaluated on
 * each construction that omits them. currentOpponent calls GameConfig.getInitialOpponents().first(),
 * which throws NoSuchElementException if that list is empty, so it must hold at least one base
 * before a state is built without an explicit opponent. Nullable fields (selectedBuilding,
 * battleResult, currentReplay, playerProgression, currentCampaignLevel) use null for "none yet",
 * while exportedBaseCode uses an empty string for that.
 */
data class GameUiState(
    val village: VillageEntity = VillageEntity(),
    val buildings: List<BuildingEntity> = emptyList(),
    val troops: List<TroopEntity> = emptyList(),
    val battleLogs: List<BattleLogEntity> = emptyList(),
    val clanMessages: List<ClanMessageEntity> = emptyList(),
    val missions: List<MissionEntity> = emptyList(),
    val currentLang: AppLanguage = AppLanguage.ENGLISH,
    val selectedBuilding: BuildingEntity? = null,
    val currentTab: String = "village",
    val resources: PlayerResources = PlayerResources(0, 0, 0, 0, 0, 0, trophies = 0, buildersAvailable = 0, totalBuilders = 0),
    val campUsed: Int = 0,
    val campTotal: Int = 40,
    val hero: HeroData = HeroData(),
    val isScouting: Boolean = true,
    val opponentIndex: Int = 0,
    val currentOpponent: OpponentBase = GameConfig.getInitialOpponents().first(),
    val deployedBattleUnits: List<BattleUnit> = emptyList(),
    val battleProjectiles: List<Projectile> = emptyList(),
    val activeBattleSpells: List<SpellEffect> = emptyList(),
    val battleDestructionPercent: Int = 0,
    val battleStars: Int = 0,
    val battleGoldLooted: Int = 0,
    val battleManaLooted: Int = 0,
    val battleSecondsRemaining: Int = 180,
    val battleResult: BattleResult? = null,
    val battleHeroDeployed: Boolean = false,
    val battleSpellsUsed: Map<SpellType, Int> = emptyMap(),
    // The opponent's buildings as the running battle has them; currentOpponent keeps the untouched base.
    val battleBuildings: List<com.example.model.BattleBuilding> = emptyList(),
    val showSettingsDialog: Boolean = false,
    val isEditMode: Boolean = false,
    val editSelectedBuildingId: String? = null,
    val editCandidateX: Int = 0,
    val editCandidateY: Int = 0,
    val isEditPlacementValid: Boolean = true,
    val layoutSlots: List<LayoutSlot> = emptyList(),
    val activeLayoutSlotIndex: Int = 0,
    val showLayoutSlotsDialog: Boolean = false,
    val allHeroes: List<HeroData> = emptyList(),
    val activeHeroId: String = "hero_valerius",
    val barracksLevel: Int = 1,
    val tutorialStep: Int = 1,
    val isTutorialCompleted: Boolean = false,
    val showDebugAnimationScreen: Boolean = false,
    val clanGarrisonTroops: List<ArmySlot> = emptyList(),
    val clanGarrisonCapacity: Int = 20,
    val brewedSpells: List<SpellSlot> = listOf(
        SpellSlot(SpellType.HEAL, 2),
        SpellSlot(SpellType.FURY, 1),
        SpellSlot(SpellType.LIGHTNING, 1)
    ),
    val maxSpellCapacity: Int = 4,
    val shieldInfo: ShieldInfo = ShieldInfo(ShieldStatus.VULNERABLE, 0L, 0L, 0L, 0L),
    val showShieldDialog: Boolean = false,
    val showLeagueDialog: Boolean = false,
    val showCitadelProgressionDialog: Boolean = false,
    val showShareLayoutDialog: Boolean = false,
    val exportedBaseCode: String = "",
    val baseCodeImportError: String? = null,
    val isSandbox: Boolean = false,
    val isSelfSiege: Boolean = false,
    val currentReplay: BattleReplayEntity? = null,
    val battleReplays: List<BattleReplayEntity> = emptyList(),
    val playerProgression: PlayerProgressionEntity? = null,
    val achievements: List<AchievementEntity> = emptyList(),
    val showStoreDialog: Boolean = false,
    val ownedEntitlements: List<StoreEntitlementEntity> = emptyList(),
    val showCampaignScreen: Boolean = false,
    val campaignProgress: List<CampaignProgressEntity> = emptyList(),
    val isCampaignBattle: Boolean = false,
    val currentCampaignLevel: CampaignLevel? = null,
    val showLeaderboardDialog: Boolean = false,
    val clanWarState: ClanWarStateData = ClanWarStateData(),
    val warLayoutSlots: List<LayoutSlotEntity> = emptyList(),
    val warBaseIndex: Int? = null
)
