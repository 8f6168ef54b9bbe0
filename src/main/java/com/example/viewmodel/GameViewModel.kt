/*
 * Turns screen actions into database writes and keeps one GameUiState flow current for the screens
 * to observe. On creation it seeds the database, then collects the repository's flows into
 * _uiState, and runs a one-second ticker whose tick finishes due upgrades, fills mines and
 * extractors, and bumps the clock flow so that time-derived state is rebuilt. Actions that read
 * and change stored rows go through act, which runs them one after another under a single mutex;
 * the spending ones re-read their rows, check their conditions, call
 * resourceManager.mutateResources and write the result only on Success. Battle state lives in
 * private fields set by startAttack, advanced by a loop job, closed by endBattle and cleared by
 * returnFromBattle.
 */
package com.example.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.GameConfig
import com.example.data.GameRepository
import com.example.data.TransactionResult
import com.example.data.dao.ClanWarDao
import com.example.data.entity.AchievementEntity
import com.example.data.entity.BuildingEntity
import com.example.data.entity.ClanWarEntity
import com.example.data.entity.ClanMessageEntity
import com.example.data.entity.HeroEntity
import com.example.data.entity.LayoutSlotEntity
import com.example.data.entity.PlayerProgressionEntity
import com.example.data.entity.TroopEntity
import com.example.model.ArmySlot
import com.example.model.BaseCodeSerializer
import com.example.model.BaseLayoutManager
import com.example.model.BattleCommand
import com.example.model.BattleCommandType
import com.example.model.BattleResult
import com.example.model.BattleSimulationState
import com.example.model.BattleSimulator
import com.example.model.BattleUnit
import com.example.model.CampaignLevel
import com.example.model.ClanWarPhase
import com.example.model.ClanWarStateData
import com.example.model.LeaderboardEntry
import com.example.model.OpponentBase
import com.example.model.ShieldConfig
import com.example.model.TrophyLeagueTier
import com.example.ui.screens.SelectedDeployable
import com.example.model.BuildingType
import com.example.model.CharacterRegistry
import com.example.model.FakePurchaseProvider
import com.example.model.ProgressionConfig
import com.example.model.ShieldPurchaseOption
import com.example.model.SpellSlot
import com.example.model.SpellType
import com.example.model.StoreProduct
import com.example.model.TroopType
import com.example.viewmodel.buyStoreProduct as buyStoreProductImpl
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Every screen action lands here. Public members return at once and do their work in
 * viewModelScope; actions that spend or grant resources run one at a time and read the rows they
 * change fresh from the database, so a double tap cannot pay twice for one result.
 */
class GameViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built on the database returned by AppDatabase.getDatabase. It is internal, like _uiState and
     * recordedBattleCommands, so the collector objects handed this view model and other code in
     * the module can reach it.
     */
    internal val repository = GameRepository(AppDatabase.getDatabase(application))
    /**
     * The single writable copy of the screen state. Writes in this file go through update, an
     * atomic read-modify-write, so concurrent collectors and actions do not drop each other's
     * fields; resetGame alone assigns the value outright.
     */
    internal val _uiState = MutableStateFlow(GameUiState())
    val uiState: StateFlow<GameUiState> = _uiState.asStateFlow()
    /**
     * Holds the commands of the current battle in the order they were queued. startAttack clears
     * it, command appends to it, endBattle may add a closing directive, and returnFromBattle
     * clears it only once no battle state remains.
     */
    internal val recordedBattleCommands = mutableListOf<BattleCommand>()

    /**
     * Taken by act and by tick, so no action runs while a tick is changing buildings. A kotlinx
     * Mutex is not reentrant, so code that already holds it must queue follow-up work with act
     * (which takes the lock in a new coroutine) rather than lock again.
     */
    private val actions = Mutex()
    // Set by the ticker so time-derived state (busy builders, shield, hero recovery) is rebuilt
    private val clock = MutableStateFlow(0L)

    /**
     * Any exception in this block ends it, because everything runs in one launched coroutine.
     */
    init {
        // initializeIfEmpty finishes before any collector starts, so the first emissions already
        // see the seeded rows.
        viewModelScope.launch {
            repository.initializeIfEmpty()
            launch {
                // combine takes at most five flows with a typed lambda, so the village, building
                // and troop flows are first packed into a Triple. The clock is combined with the
                // layout slots only to force a re-emission on every tick; its value is discarded.
                // The trailing collect() simply runs the flow, so the work happens inside
                // combineDatabaseState.
                combine(
                    combine(repository.villageFlow, repository.buildingsFlow, repository.troopsFlow, ::Triple),
                    repository.missionsFlow, repository.clanMessagesFlow, repository.heroesFlow,
                    combine(repository.layoutSlotsFlow, clock) { slots, _ -> slots }
                ) { (v, b, t), m, c, h, s -> combineDatabaseState(v, b, t, m, c, h, s) }.collect()
            }
            // Each collector object receives this view model and folds its flow's emissions into
            // the state.
            launch { repository.achievementsFlow.collect(AchievementsCollector(this@GameViewModel)) }
            launch { repository.battleReplaysFlow.collect(BattleReplaysCollector(this@GameViewModel)) }
            launch { repository.campaignProgressFlow.collect(CampaignProgressCollector(this@GameViewModel)) }
            launch { repository.progressionFlow.collect(PlayerProgressionCollector(this@GameViewModel)) }
            launch { repository.entitlementsFlow.collect(StoreEntitlementsCollector(this@GameViewModel)) }
            launch { repository.battleLogsFlow.collect { logs -> _uiState.update { it.copy(battleLogs = logs) } } }
            // With no active war stored, the screen falls back to a default ClanWarStateData.
            launch { repository.activeClanWarFlow.collect { war -> _uiState.update { it.copy(clanWarState = war?.toWarState() ?: ClanWarStateData()) } } }
            // The full slot list reaches the state through the combined flow above; this collector
            // keeps only the war layouts in their own field.
            launch { repository.layoutSlotsFlow.collect { slots -> _uiState.update { it.copy(warLayoutSlots = slots.filter { s -> s.isWarLayout }) } } }
            // The ticker runs in the parent coroutine next to its launched children and stops when
            // viewModelScope is cancelled, since delay throws on cancellation.
            while (isActive) {
                delay(1000)
                tick()
            }
        }
    }

    /**
     * Returns at once; the block runs later in viewModelScope while holding the actions mutex, so
     * two queued actions never run at the same time. Calling act from inside a block queues
     * another job that starts only after the current block releases the lock.
     */
    private fun act(block: suspend () -> Unit) {
        viewModelScope.launch { actions.withLock { block() } }
    }

    /**
     * Matches the stored typeName against the enum names; an unknown name gives null, which the
     * callers treat as a building to skip or refuse.
     */
    private fun typeOf(b: BuildingEntity) = BuildingType.entries.find { it.name == b.typeName }

    /**
     * The building passed in from the screen may be stale; this takes the row with the same id
     * from the latest database emission, or null once it has been deleted.
     */
    private suspend fun freshBuilding(b: BuildingEntity) = repository.buildingsFlow.first().find { it.id == b.id }

    /**
     * Builders in use are buildings whose upgrade timer is still in the future. Example: 3
     * builders and 2 running timers leave 1. Without a village row the total is 0, so the result
     * is zero or below and every caller refuses.
     */
    private suspend fun freeBuilders(now: Long): Int {
        val busy = repository.buildingsFlow.first().count { it.upgradeEndTime > now }
        return (repository.villageFlow.first()?.totalBuilders ?: 0) - busy
    }

    // No screen names a crystal price for finishing a timer: one crystal per started minute left.
    private fun rushCrystals(remainingMs: Long) = ((remainingMs + 59_999) / 60_000).toInt().coerceAtLeast(1)

    /**
     * Only a Success result counts as paid; any other result leaves the caller writing nothing.
     */
    private fun pays(result: TransactionResult) = result is TransactionResult.Success

    /**
     * One second of game time: finished upgrades get their level, mines and extractors fill from
     * their spec up to capacity, and the time-derived state is rebuilt.
     */
    internal suspend fun tick(now: Long = System.currentTimeMillis()) {
        // Holding the mutex keeps actions from reading a building between its completion here and
        // the write that follows.
        actions.withLock {
            // Reads one snapshot of all buildings; each entry in the loop comes from that
            // snapshot.
            for (b in repository.buildingsFlow.first()) {
                // An upgradeEndTime of 0 means no upgrade is running, so the range 1..now matches
                // only timers that are set and already due.
                if (b.upgradeEndTime in 1..now) completeUpgrade(b)
                val type = typeOf(b)
                if (type == BuildingType.GOLD_MINE || type == BuildingType.MANA_EXTRACTOR) {
                    val spec = GameConfig.getBuildingSpec(type, b.level)
                    // Production is counted from lastCollectedTime, not from the last tick, so it
                    // is the full amount since the last collection. Example: 3600 per hour and 600
                    // 000 ms elapsed give 3600 × 600 000 / 3 600 000 = 600.
                    val produced = (spec.productionRatePerHour * (now - b.lastCollectedTime) / 3_600_000L).toInt()
                    // The total is clamped to 0..capacity, and an amount already stored that is
                    // larger is kept.
                    val stored = maxOf(b.uncollectedResource, produced.coerceIn(0, spec.capacity))
                    // Writing only on change keeps an idle or full mine from causing a database
                    // emission every second.
                    if (stored != b.uncollectedResource) {
                        // Re-reads the row so the write builds on its latest values, for instance
                        // after completeUpgrade has just changed its level in this same pass.
                        val latest = freshBuilding(b) ?: continue
                        repository.updateBuilding(latest.copy(uncollectedResource = stored))
                    }
                }
            }
        }
        // Set after the lock is released; the new value re-runs the combined flow in init.
        clock.value = now
    }

    /**
     * Computes the new level from the row it is given and sets upgradeEndTime back to 0, which
     * marks the building idle again for tick and freeBuilders.
     */
    private suspend fun completeUpgrade(b: BuildingEntity) {
        val level = b.level + 1
        repository.updateBuilding(b.copy(level = level, upgradeEndTime = 0))
        if (typeOf(b) == BuildingType.CITADEL) {
            // The village keeps its own citadelLevel, which the upgrade and build checks read; it
            // is updated to match the building.
            repository.villageFlow.first()?.let { repository.updateVillage(it.copy(citadelLevel = level)) }
            // Every citadel completion at level 2 or above adds 1, but both progress updates are
            // capped at their targets.
            if (level >= 2) {
                updateMissionProgress("a1", 1)
                updateAchievementProgress("ach_citadel_2", 1)
            }
        }
    }

    /**
     * In this file it is called from completeUpgrade, act blocks and endBattle's queued work, all
     * while the mutex is held. A missing id or a claimed mission is left untouched. Example:
     * progress 4 of 5 plus 3 is stored as 5.
     */
    internal suspend fun updateMissionProgress(missionId: String, amount: Int) {
        val mission = repository.missionsFlow.first().find { it.id == missionId } ?: return
        if (mission.isClaimed) return
        repository.updateMission(mission.copy(currentProgress = (mission.currentProgress + amount).coerceAtMost(mission.targetProgress)))
    }

    /**
     * Works like updateMissionProgress: unknown or claimed achievements are skipped and progress
     * never passes targetProgress.
     */
    internal suspend fun updateAchievementProgress(achievementId: String, amount: Int) {
        val achievement = repository.achievementsFlow.first().find { it.id == achievementId } ?: return
        if (achievement.isClaimed) return
        repository.updateAchievement(achievement.copy(currentProgress = (achievement.currentProgress + amount).coerceAtMost(achievement.targetProgress)))
    }

    // --- Tabs, dialogs and overlays ---
    fun setTab(tab: String) = _uiState.update { it.copy(currentTab = tab) }
    fun setShowSettings(show: Boolean) = _uiState.update { it.copy(showSettingsDialog = show) }
    fun setShowLayoutSlotsDialog(show: Boolean) = _uiState.update { it.copy(showLayoutSlotsDialog = show) }
    fun setShowShieldDialog(show: Boolean) = _uiState.update { it.copy(showShieldDialog = show) }
    fun setShowLeagueDialog(show: Boolean) = _uiState.update { it.copy(showLeagueDialog = show) }
    fun setShowCitadelProgressionDialog(show: Boolean) = _uiState.update { it.copy(showCitadelProgressionDialog = show) }
    fun setShowStoreDialog(show: Boolean) = _uiState.update { it.copy(showStoreDialog = show) }
    fun setShowLeaderboardDialog(show: Boolean) = _uiState.update { it.copy(showLeaderboardDialog = show) }
    fun setShowCampaignScreen(show: Boolean) = _uiState.update { it.copy(showCampaignScreen = show) }
    fun openDebugAnimationScreen() = _uiState.update { it.copy(showDebugAnimationScreen = true, showSettingsDialog = false) }
    fun closeDebugAnimationScreen() = _uiState.update { it.copy(showDebugAnimationScreen = false) }
    fun closeReplay() = _uiState.update { it.copy(currentReplay = null) }

    // The village as a base to fight: every building but the obstacles.
    private fun ownBase(buildings: List<BuildingEntity>) = buildings.mapNotNull { b ->
        typeOf(b)?.takeIf { it != BuildingType.OBSTACLE_TREE && it != BuildingType.OBSTACLE_ROCK }
            ?.let { BaseCodeSerializer.createBattleBuilding(b.id, it, b.gridX, b.gridY, b.level) }
    }

    /** Opening the share dialog exports the village as a `KF1:` code. */
    fun setShowShareLayoutDialog(show: Boolean) = _uiState.update { s ->
        if (!show) return@update s.copy(showShareLayoutDialog = false)
        // The code is built from the buildings in the current screen state, and any earlier import
        // error is cleared when the dialog opens; closing it keeps the last exported code.
        s.copy(showShareLayoutDialog = true, exportedBaseCode = BaseCodeSerializer.encode(ownBase(s.buildings)), baseCodeImportError = null)
    }

    // --- Village ---
    fun selectBuilding(building: BuildingEntity?) = _uiState.update { it.copy(selectedBuilding = building) }

    /**
     * Every check here uses the freshly read row, not the one the screen passed.
     */
    fun upgradeBuilding(building: BuildingEntity) = act {
        val b = freshBuilding(building) ?: return@act
        val type = typeOf(b) ?: return@act
        val now = System.currentTimeMillis()
        // Refuses at level 10 or above, while an upgrade is already running, or when no builder is
        // free.
        if (b.level >= 10 || b.upgradeEndTime > now || freeBuilders(now) <= 0) return@act
        // The cost, time and citadel requirement come from the spec of the target level, one above
        // the current one.
        val spec = GameConfig.getBuildingSpec(type, b.level + 1)
        if (_uiState.value.village.citadelLevel < spec.reqCitadelLevel) return@act
        // The transaction id is the same for every attempt on the same building and target level.
        val paid = repository.resourceManager.mutateResources(
            transactionId = "upgrade_${b.id}_${b.level + 1}",
            goldDelta = -spec.upgradeCostGold,
            essenceDelta = -spec.upgradeCostMana,
            reason = "Upgrade ${b.typeName} to level ${b.level + 1}"
        )
        if (!pays(paid)) return@act
        // Only the timer is set here; tick (or instantFinishUpgrade) raises the level when it is
        // due.
        repository.updateBuilding(b.copy(upgradeEndTime = now + spec.upgradeTimeSec * 1000L))
        updateMissionProgress("m3", 1)
        // advanceTutorial queues its own act, which runs after this block and reads the step at
        // that later moment.
        if (type == BuildingType.CITADEL && _uiState.value.tutorialStep == 5) advanceTutorial()
    }

    /**
     * Crystal cost follows rushCrystals. Example: 61 000 ms left cost (61 000 + 59 999) / 60 000 =
     * 2 crystals.
     */
    fun instantFinishUpgrade(building: BuildingEntity) = act {
        val b = freshBuilding(building) ?: return@act
        val remaining = b.upgradeEndTime - System.currentTimeMillis()
        // A building with no running timer has upgradeEndTime 0 and so a negative remainder, which
        // ends here along with timers already due.
        if (remaining <= 0) return@act
        val paid = repository.resourceManager.mutateResources(
            transactionId = "finish_${b.id}_${b.level + 1}",
            gemsDelta = -rushCrystals(remaining),
            reason = "Finish ${b.typeName} upgrade"
        )
        // Completes from the fresh row; its upgradeEndTime becomes 0, so the next tick no longer
        // matches it.
        if (pays(paid)) completeUpgrade(b)
    }

    fun collectResource(building: BuildingEntity) = act {
        val b = freshBuilding(building) ?: return@act
        // The amount collected is the one stored on the fresh row, not the screen's copy.
        if (b.uncollectedResource > 0) collectResource(b, b.uncollectedResource, _uiState.value)
    }

    /**
     * The screen state is passed with its buildings replaced by the current database rows, so the
     * collection works on fresh amounts.
     */
    fun collectAllResources() = act { collectAllResources(_uiState.value.copy(buildings = repository.buildingsFlow.first())) }

    /** A new building is placed on the first free spot at level 0 and built to level 1 by a builder. */
    fun addNewBuilding(type: BuildingType) = act {
        // The millisecond time also becomes part of the new building's id and of its transaction
        // id.
        val now = System.currentTimeMillis()
        val spec = GameConfig.getBuildingSpec(type, 1)
        // Needs a free builder and the citadel level required for level 1.
        if (freeBuilders(now) <= 0 || _uiState.value.village.citadelLevel < spec.reqCitadelLevel) return@act
        // When no valid spot exists the method ends before anything is charged.
        val (x, y) = BaseLayoutManager.findFirstValidSpot(type, repository.buildingsFlow.first()) ?: return@act
        val id = "bld_${type.name.lowercase()}_$now"
        val paid = repository.resourceManager.mutateResources(
            transactionId = "build_$id",
            goldDelta = -spec.upgradeCostGold,
            essenceDelta = -spec.upgradeCostMana,
            reason = "Build ${type.name}"
        )
        if (!pays(paid)) return@act
        // Inserted at level 0 with a running timer, so it occupies a builder until tick completes
        // it to level 1.
        repository.insertBuilding(BuildingEntity(id, type.name, 0, x, y, upgradeEndTime = now + spec.upgradeTimeSec * 1000L))
        // Only the four types in TRAP_TYPES count towards the trap achievement.
        if (type in TRAP_TYPES) updateAchievementProgress("ach_place_traps", 1)
        // Tutorial step 1 advances only for a mine or an extractor.
        if ((type == BuildingType.GOLD_MINE || type == BuildingType.MANA_EXTRACTOR) && _uiState.value.tutorialStep == 1) advanceTutorial()
    }

    /** A tree costs 500 gold, a rock 500 mana, each needs a free builder and gives 3 crystals. */
    fun clearObstacle(building: BuildingEntity) = act {
        // Re-reads the row so an obstacle already cleared by an earlier tap is not cleared twice.
        val b = freshBuilding(building) ?: return@act
        val type = typeOf(b)
        if (type != BuildingType.OBSTACLE_TREE && type != BuildingType.OBSTACLE_ROCK) return@act
        // A builder must be free, although clearing itself sets no timer.
        if (freeBuilders(System.currentTimeMillis()) <= 0) return@act
        // Cost and reward go in one transaction: a tree gives gold −500, mana 0, crystals +3; a
        // rock gives gold 0, mana −500, crystals +3.
        val paid = repository.resourceManager.mutateResources(
            transactionId = "clear_${b.id}",
            goldDelta = if (type == BuildingType.OBSTACLE_TREE) -500 else 0,
            essenceDelta = if (type == BuildingType.OBSTACLE_ROCK) -500 else 0,
            gemsDelta = 3,
            reason = "Clear ${b.typeName}"
        )
        if (!pays(paid)) return@act
        repository.deleteBuilding(b)
        // The selection is cleared only when it points at the building just removed.
        _uiState.update { if (it.selectedBuilding?.id == b.id) it.copy(selectedBuilding = null) else it }
        updateAchievementProgress("ach_clear_obstacles", 1)
    }

    // --- Base edit and layout slots ---
    fun startEditMode() = _uiState.update {
        // Entering edit mode drops any village selection and starts with no building picked.
        it.copy(isEditMode = true, selectedBuilding = null, editSelectedBuildingId = null, isEditPlacementValid = true)
    }

    fun selectBuildingForEdit(buildingId: String) = _uiState.update { s ->
        val b = s.buildings.find { it.id == buildingId } ?: return@update s
        // The candidate position starts at the building's current cell, so placement is valid
        // until the first nudge.
        s.copy(editSelectedBuildingId = buildingId, editCandidateX = b.gridX, editCandidateY = b.gridY, isEditPlacementValid = true)
    }

    fun nudgeSelectedBuilding(dx: Int, dy: Int) = _uiState.update { s ->
        val b = s.buildings.find { it.id == s.editSelectedBuildingId } ?: return@update s
        // Offsets add to the candidate, not to the stored position, so nudges accumulate. Example:
        // from (4, 6), two nudge(1, 0) calls give (6, 6).
        val x = s.editCandidateX + dx
        val y = s.editCandidateY + dy
        // A building whose type is unknown can never be placed.
        val valid = typeOf(b)?.let { BaseLayoutManager.isPositionValid(b.id, it, x, y, s.buildings) } ?: false
        s.copy(editCandidateX = x, editCandidateY = y, isEditPlacementValid = valid)
    }

    /** Writes the moved building's position only when it is valid, then leaves edit mode. */
    fun saveBaseLayout() = act {
        // Works on the state as it is when this queued action runs.
        val s = _uiState.value
        // An invalid candidate writes nothing and keeps edit mode on.
        if (!s.isEditPlacementValid) return@act
        // With no building picked nothing is written, but edit mode still ends.
        s.buildings.find { it.id == s.editSelectedBuildingId }?.let { b ->
            freshBuilding(b)?.let { repository.updateBuilding(it.copy(gridX = s.editCandidateX, gridY = s.editCandidateY)) }
        }
        cancelBaseEdit()
    }

    fun cancelBaseEdit() = _uiState.update {
        it.copy(isEditMode = false, editSelectedBuildingId = null, editCandidateX = 0, editCandidateY = 0, isEditPlacementValid = true)
    }

    /**
     * Stores only id and grid position, for example [{"id":"b1","gridX":3,"gridY":4}]; levels and
     * types are not part of a slot.
     */
    private fun layoutJson(buildings: List<BuildingEntity>) = org.json.JSONArray().apply {
        buildings.forEach { b -> put(org.json.JSONObject().put("id", b.id).put("gridX", b.gridX).put("gridY", b.gridY)) }
    }.toString()

    /** Restores a stored slot's positions when they all fit the current village. */
    fun loadLayoutSlot(index: Int) = act {
        // An empty slot does nothing.
        val slot = repository.getLayoutSlot(index) ?: return@act
        val moved = applyLayoutJson(repository.buildingsFlow.first(), slot.buildingsJson)
        // Each building is checked against the moved list, not the current layout; buildings of
        // unknown type count as fitting.
        val fits = moved.all { b -> typeOf(b)?.let { BaseLayoutManager.isPositionValid(b.id, it, b.gridX, b.gridY, moved) } ?: true }
        // One misfit rejects the whole slot: nothing is written and the active slot index stays as
        // it was.
        if (!fits) return@act
        repository.saveAllBuildings(moved)
        _uiState.update { it.copy(activeLayoutSlotIndex = index) }
    }

    fun saveCurrentToLayoutSlot(index: Int) = act {
        // Name and war flag prefer the stored row, then the slot the screen shows, then a default;
        // slot index 0 defaults to "Layout 1".
        val shown = _uiState.value.layoutSlots.find { it.slotIndex == index }
        val stored = repository.getLayoutSlot(index)
        repository.saveLayoutSlot(
            LayoutSlotEntity(
                slotIndex = index,
                layoutName = stored?.layoutName ?: shown?.name ?: "Layout ${index + 1}",
                isWarLayout = stored?.isWarLayout ?: shown?.isWarLayout ?: false,
                buildingsJson = layoutJson(repository.buildingsFlow.first()),
                lastSavedTimestamp = System.currentTimeMillis()
            )
        )
        // The slot just saved becomes the active one.
        _uiState.update { it.copy(activeLayoutSlotIndex = index) }
    }

    fun renameLayoutSlot(index: Int, name: String) = act {
        // A blank name is ignored.
        if (name.isBlank()) return@act
        // A slot that was never saved is created from the current buildings so that the new name
        // has a row to live on.
        val slot = repository.getLayoutSlot(index) ?: LayoutSlotEntity(
            index, name, _uiState.value.layoutSlots.find { it.slotIndex == index }?.isWarLayout ?: false,
            layoutJson(repository.buildingsFlow.first()), System.currentTimeMillis()
        )
        // The stored name is always the trimmed one, also for a slot created just above.
        repository.saveLayoutSlot(slot.copy(layoutName = name.trim()))
    }

    fun importBaseCode(code: String) = act {
        val decoded = BaseCodeSerializer.decode(code)
        // A valid code goes to importBaseCodeLayout; an invalid one only shows its error message.
        if (decoded.isValid) importBaseCodeLayout(decoded)
        else _uiState.update { it.copy(baseCodeImportError = decoded.errorMessage) }
    }

    // --- Shield, tutorial ---
    fun purchaseShield(option: ShieldPurchaseOption) = act {
        // The time is part of the transaction id, so each purchase is a separate transaction.
        val now = System.currentTimeMillis()
        val paid = repository.resourceManager.mutateResources(
            transactionId = "shield_${option.name}_$now",
            gemsDelta = -option.gemCost,
            reason = "Purchase ${option.title}"
        )
        if (!pays(paid)) return@act
        val v = repository.villageFlow.first() ?: return@act
        // Time is added to the later of now and the current end, so active protection is extended
        // and expired protection restarts. Example: a shield ending in 2 h plus a 24 h option ends
        // in 26 h. Guard and shield keep separate end times.
        repository.updateVillage(
            if (option.isGuard) v.copy(guardEndTimestamp = maxOf(now, v.guardEndTimestamp) + option.durationMs)
            else v.copy(shieldEndTimestamp = maxOf(now, v.shieldEndTimestamp) + option.durationMs)
        )
    }

    /**
     * Changes only the opponent held in memory; the next startAttack arms all traps anyway.
     */
    fun rearmAllTraps() = _uiState.update { s ->
        s.copy(currentOpponent = s.currentOpponent.copy(buildings = s.currentOpponent.buildings.map { it.copy(isTriggered = false) }))
    }

    /**
     * Step 6 is the step this method jumps to.
     */
    fun skipTutorial() = act { repository.setTutorialStep(6) }

    /**
     * The step is read when this queued action runs, so it sees any step written by actions queued
     * before it.
     */
    fun advanceTutorial() = act { repository.setTutorialStep(_uiState.value.tutorialStep + 1) }

    // --- Army ---
    fun trainTroop(type: TroopType) = act { train(type.name, type.trainingCostMana) }

    /**
     * Trains a barracks roster entry: a unit named like a classic troop as that TroopType, any other
     * unit by its id.
     */
    fun trainUnit(characterId: String) = act {
        // An unknown id trains nothing.
        val def = CharacterRegistry.get(characterId) ?: return@act
        // A match on the name key maps the unit to a classic TroopType; otherwise the unit's id is
        // stored as the troop name.
        val type = TroopType.entries.find { it.stringKey == def.nameKey }
        // The barracks level requirement is checked against the screen state.
        if (def.reqBarracksLevel > _uiState.value.barracksLevel) return@act
        // The cost is the unit's base essence cost whichever name is used.
        train(type?.name ?: def.id, def.baseEssenceCost)
    }

    /**
     * Runs inside the caller's act block, so it must not lock the mutex again.
     */
    private suspend fun train(name: String, cost: Int) {
        val troops = repository.troopsFlow.first()
        // Housing in use is count × space summed over all rows. Example: 10 troops of space 1 and
        // 2 of space 5 use 20; with a camp of 25 a troop of space 5 fits and one of space 6 does
        // not.
        val used = troops.sumOf { t -> t.countInCamp * troopHousingSpace(t.troopName) }
        // Space is checked before payment, so a full camp costs nothing.
        if (used + troopHousingSpace(name) > _uiState.value.campTotal) return
        // nanoTime in the id makes every training a separate transaction.
        val paid = repository.resourceManager.mutateResources(
            transactionId = "train_${name}_${System.nanoTime()}",
            essenceDelta = -cost,
            reason = "Train $name"
        )
        if (!pays(paid)) return
        // A troop never trained before has no row yet and starts from a new TroopEntity.
        val row = troops.find { it.troopName == name } ?: TroopEntity(name)
        repository.updateTroop(row.copy(countInCamp = row.countInCamp + 1))
        // Tutorial step 3 advances after a successful training.
        if (_uiState.value.tutorialStep == 3) advanceTutorial()
    }

    /** Research raises a troop's rank up to 3, paid in mana. */
    fun researchTroop(type: TroopType) = act {
        // A troop without a row starts at research level 0.
        val row = repository.troopsFlow.first().find { it.troopName == type.name } ?: TroopEntity(type.name)
        if (row.researchLevel >= 3) return@act
        // The cost is the third value of getResearchCost for the next level, and the transaction
        // id is tied to troop and level.
        val paid = repository.resourceManager.mutateResources(
            transactionId = "research_${type.name}_${row.researchLevel + 1}",
            essenceDelta = -type.getResearchCost(row.researchLevel + 1).third,
            reason = "Research ${type.name}"
        )
        if (pays(paid)) repository.updateTroop(row.copy(researchLevel = row.researchLevel + 1))
    }

    fun selectActiveHero(heroId: String) = act { repository.setActiveHero(heroId) }

    /**
     * A hero without a stored row is treated as a new HeroEntity.
     */
    private suspend fun heroRow(heroId: String) = repository.heroesFlow.first().find { it.heroId == heroId } ?: HeroEntity(heroId)

    fun upgradeHero(heroId: String) = act {
        // The price comes from the hero shown on screen, while the level is read from the stored
        // row.
        val hero = _uiState.value.allHeroes.find { it.id == heroId } ?: return@act
        val row = heroRow(heroId)
        val paid = repository.resourceManager.mutateResources(
            transactionId = "hero_${heroId}_${row.level + 1}",
            goldDelta = -hero.upgradeCostGold,
            essenceDelta = -hero.upgradeCostEssence,
            reason = "Upgrade ${hero.name}"
        )
        // One level is added to the stored row only after payment succeeded.
        if (pays(paid)) repository.saveHero(row.copy(level = row.level + 1))
    }

    fun instantRecoverHero(heroId: String) = act {
        val row = heroRow(heroId)
        // A hero that is not recovering has end time 0, so the remainder is negative and the
        // method stops.
        val remaining = row.recoveryEndTimestamp - System.currentTimeMillis()
        if (remaining <= 0) return@act
        // The id is tied to the recovery end, so one recovery period maps to one transaction id.
        val paid = repository.resourceManager.mutateResources(
            transactionId = "recover_${heroId}_${row.recoveryEndTimestamp}",
            gemsDelta = -rushCrystals(remaining),
            reason = "Instant recovery of $heroId"
        )
        // An end time of 0 marks the hero as recovered.
        if (pays(paid)) repository.saveHero(row.copy(recoveryEndTimestamp = 0L))
    }

    /** Brewed spells are kept in memory up to the spell capacity. */
    fun brewSpell(type: SpellType) = act {
        // Capacity counts all brewed spells together, whatever their type.
        if (_uiState.value.brewedSpells.sumOf { it.count } >= _uiState.value.maxSpellCapacity) return@act
        val paid = repository.resourceManager.mutateResources(
            transactionId = "brew_${type.name}_${System.nanoTime()}",
            essenceDelta = -type.manaCost,
            reason = "Brew ${type.name}"
        )
        if (!pays(paid)) return@act
        // A type already brewed gets its count raised; a new type is appended with count 1.
        _uiState.update { s ->
            val slots = if (s.brewedSpells.any { it.spellType == type }) s.brewedSpells.map { if (it.spellType == type) it.copy(count = it.count + 1) else it }
            else s.brewedSpells + SpellSlot(type, 1)
            s.copy(brewedSpells = slots)
        }
        updateAchievementProgress("ach_brew_spells", 1)
    }

    // --- Battle ---
    private var simulator: BattleSimulator? = null
    /**
     * The latest simulation state; null means no battle is running, which command,
     * triggerHeroAbility and the battle loop all check.
     */
    private var battleState: BattleSimulationState? = null
    /**
     * The loop that steps the simulator; cancelled by endBattle and returnFromBattle.
     */
    private var battleJob: Job? = null
    /**
     * Camp counts captured at startAttack; deployment limits use them because the database
     * decrements run later in queued actions.
     */
    private var campAtStart = emptyMap<String, Int>()
    /**
     * Troops deployed per type in the current battle, counted against campAtStart.
     */
    private val troopsDeployed = mutableMapOf<TroopType, Int>()
    /**
     * Starts far in the past so the first ability passes the cooldown. Example: at tick 0 with
     * deltaSec 0.1 the elapsed time reads as 100 000 s.
     */
    private var lastAbilityTick = NO_TICK

    /**
     * Read from GameConfig on each call; indices in opponentIndex refer to this list.
     */
    private fun opponents() = GameConfig.getInitialOpponents()

    // Puts [opponent] up for scouting, leaving any running battle and special mode.
    private fun scout(opponent: OpponentBase, change: (GameUiState) -> GameUiState = { it }) {
        // returnFromBattle resets all special-mode flags first, so the change passed in is applied
        // afterwards and its flags survive.
        returnFromBattle()
        _uiState.update { change(it.copy(currentOpponent = opponent)) }
    }

    /** The next opponent costs 100 gold, as its button says. */
    fun nextOpponent() = act {
        // Only while scouting; during a battle the button does nothing and costs nothing.
        if (!_uiState.value.isScouting) return@act
        val paid = repository.resourceManager.mutateResources(
            transactionId = "next_match_${System.nanoTime()}",
            goldDelta = -NEXT_MATCH_GOLD,
            reason = "Next opponent"
        )
        if (!pays(paid)) return@act
        // The index wraps round. Example: with 5 opponents, index 4 moves to 0.
        val index = (_uiState.value.opponentIndex + 1) % opponents().size
        scout(opponents()[index]) { it.copy(opponentIndex = index) }
    }

    fun startCampaignBattle(level: CampaignLevel) {
        // Only a progress row marked locked blocks the level; a level with no row can be fought.
        if (_uiState.value.campaignProgress.any { it.levelIndex == level.levelIndex && !it.isUnlocked }) return
        // Campaign bases have 0 trophies and the level's rewards as their loot figures.
        scout(OpponentBase(level.nameEn, level.citadelLevel, 0, level.rewardGold, level.rewardEssence, level.buildings)) {
            it.copy(isCampaignBattle = true, currentCampaignLevel = level, currentTab = "battle", showCampaignScreen = false)
        }
    }

    /** A standings entry is fought on the preset base nearest its citadel level. */
    fun challengeLeaderboardOpponent(entry: LeaderboardEntry) {
        // The player's own standings entry cannot be challenged.
        if (entry.isLocalPlayer) return
        // On equal distance minBy keeps the first preset in the list.
        val base = opponents().minBy { kotlin.math.abs(it.citadelLevel - entry.citadelLevel) }
        // Only name and trophies come from the entry; buildings and loot are the preset's.
        scout(base.copy(name = entry.playerName, trophies = entry.trophies)) { it.copy(currentTab = "battle", showLeaderboardDialog = false) }
    }

    /** Sieges a shared base code: a practice battle without loot or trophies. */
    fun startOfflineArena(code: String) {
        val decoded = BaseCodeSerializer.decode(code)
        // An invalid code only shows its error; the current opponent and mode are unchanged.
        if (!decoded.isValid) return _uiState.update { it.copy(baseCodeImportError = decoded.errorMessage) }
        // Codes carry no levels (every building is encoded at level 1).
        scout(OpponentBase("Offline Arena", 1, 0, 0, 0, decoded.buildings)) {
            // Closing the share dialog and clearing the error happen in the same update.
            it.copy(isSandbox = true, showShareLayoutDialog = false, baseCodeImportError = null)
        }
    }

    /** Trial by siege: the player's own base as a practice opponent; it ends base edit mode. */
    fun startSelfSiegeTest() {
        // Base edit ends before the base is read, so a building still being moved fights from its
        // stored position.
        cancelBaseEdit()
        val s = _uiState.value
        // The opponent carries the player's citadel level and trophies but no loot.
        scout(OpponentBase("Trial by Siege", s.village.citadelLevel, s.village.trophies, 0, 0, ownBase(s.buildings))) { it.copy(isSelfSiege = true) }
    }

    /** Runs BattleSimulator on the current opponent, one step per simulated tick. */
    fun startAttack() {
        val s = _uiState.value
        // Only from scouting, so a second tap during a battle does nothing.
        if (!s.isScouting) return
        // Every battle, like its replay, starts with the traps armed.
        val sim = BattleSimulator(s.currentOpponent.buildings.map { it.copy(isTriggered = false) }, seed = BATTLE_SEED)
        simulator = sim
        // The simulator and its initial state are kept in fields that command and the loop read.
        battleState = sim.createInitialState()
        // Recorded commands, deployments and the ability tick start fresh for each battle.
        recordedBattleCommands.clear()
        troopsDeployed.clear()
        lastAbilityTick = NO_TICK
        // The camp snapshot limits how many of each troop can be deployed in this battle.
        campAtStart = s.troops.associate { it.troopName to it.countInCamp }
        // Clearing battleResult re-opens command and endBattle for this battle.
        _uiState.update { it.copy(isScouting = false, battleResult = null, battleHeroDeployed = false, battleSpellsUsed = emptyMap()) }
        show(battleState!!)
        // Only a ranked attack shortens the player's own shield; the change is queued as an
        // action.
        if (!s.isCampaignBattle && !s.isSandbox && !s.isSelfSiege && s.warBaseIndex == null) act {
            val now = System.currentTimeMillis()
            val v = repository.villageFlow.first() ?: return@act
            if (v.shieldEndTimestamp > now) {
                // If the deduction is larger than what is left, the shield ends now instead of
                // moving into the past.
                repository.updateVillage(v.copy(shieldEndTimestamp = maxOf(now, v.shieldEndTimestamp - ShieldConfig.ATTACK_SHIELD_DEDUCTION_MS)))
            }
        }
        // Tutorial step 4 advances when an attack starts.
        if (s.tutorialStep == 4) advanceTutorial()
        battleJob = viewModelScope.launch {
            while (isActive) {
                // Each step waits one simulated tick of real time. Example: deltaSec 0.1 waits 100
                // ms.
                delay((sim.deltaSec * 1000).toLong())
                // A null state means returnFromBattle has cleared the battle, so the loop stops.
                val next = sim.step(battleState ?: break)
                battleState = next
                show(next)
                // endBattle cancels this job; the loop then ends at its next suspension.
                if (next.isEnded) endBattle()
            }
        }
    }

    /**
     * Copies the simulation fields the battle screen draws into the state.
     */
    private fun show(state: BattleSimulationState) = _uiState.update {
        it.copy(
            battleBuildings = state.buildings, deployedBattleUnits = state.units, battleProjectiles = state.projectiles, activeBattleSpells = state.activeSpells,
            battleDestructionPercent = state.destructionPercent, battleStars = state.stars,
            battleGoldLooted = state.goldLooted, battleManaLooted = state.manaLooted,
            battleSecondsRemaining = kotlin.math.ceil(state.secondsRemaining).toInt()
        )
    }

    // A command for the next tick goes to the running simulation and to the recorded replay.
    private fun command(type: BattleCommandType, entityId: String, x: Float, y: Float, troop: TroopType? = null, spell: SpellType? = null): Boolean {
        val sim = simulator ?: return false
        val state = battleState ?: return false
        if (state.isEnded || _uiState.value.battleResult != null) return false
        // Scheduled for the tick after the one shown, so the command applies on the next step.
        val cmd = BattleCommand(state.tick + 1, type, entityId, x, y, troop, spell)
        // The same command object goes to the simulator and to the record, so the recorded list
        // matches what was applied.
        sim.enqueue(cmd)
        recordedBattleCommands.add(cmd)
        return true
    }

    /** Deploys a troop from camp, a brewed spell or the available hero at grid position (x, y). */
    fun deployUnit(deployable: SelectedDeployable, x: Float, y: Float) {
        val s = _uiState.value
        when (deployable) {
            is SelectedDeployable.Troop -> {
                val type = deployable.type
                // Troops left are the start count minus those deployed. Example: 5 in camp and 5
                // deployed leave 0, so the tap is ignored.
                val left = (campAtStart[type.name] ?: 0) - (troopsDeployed[type] ?: 0)
                // The entity id uses the command count, so each deployment in a battle has its own
                // id.
                if (left <= 0 || !command(BattleCommandType.DEPLOY_TROOP, "troop_${recordedBattleCommands.size}", x, y, troop = type)) return
                // Counted only after the simulator accepted the command.
                troopsDeployed[type] = (troopsDeployed[type] ?: 0) + 1
                act {
                    val row = repository.troopsFlow.first().find { it.troopName == type.name } ?: return@act
                    // The database decrement is queued and never takes a count below 0.
                    if (row.countInCamp > 0) repository.updateTroop(row.copy(countInCamp = row.countInCamp - 1))
                }
            }
            is SelectedDeployable.Spell -> {
                val type = deployable.type
                // Needs at least one brewed spell of that type.
                if (s.brewedSpells.none { it.spellType == type && it.count > 0 }) return
                if (!command(BattleCommandType.CAST_SPELL, "spell_${recordedBattleCommands.size}", x, y, spell = type)) return
                // A spell whose count reaches 0 is removed from the list, and the per-battle usage
                // map counts it.
                _uiState.update { st ->
                    st.copy(
                        brewedSpells = st.brewedSpells.map { if (it.spellType == type) it.copy(count = it.count - 1) else it }.filter { it.count > 0 },
                        battleSpellsUsed = st.battleSpellsUsed + (type to (st.battleSpellsUsed[type] ?: 0) + 1)
                    )
                }
            }
            SelectedDeployable.Hero -> {
                // The hero can be deployed once per battle, and only when available and not
                // recovering.
                if (s.battleHeroDeployed || !s.hero.isAvailable || s.hero.recoverySecondsRemaining > 0) return
                if (command(BattleCommandType.DEPLOY_HERO, s.activeHeroId, x, y)) _uiState.update { it.copy(battleHeroDeployed = true) }
            }
        }
    }

    /** Fires the deployed hero's ability, at most once per its cooldown. */
    fun triggerHeroAbility() {
        val s = _uiState.value
        // Without a running battle there is no tick, and the method ends.
        val tick = battleState?.tick ?: return
        val deltaSec = simulator?.deltaSec ?: return
        // Elapsed seconds are ticks times deltaSec. Example: last use at tick 100, now 250,
        // deltaSec 0.1 gives 15 s, which a 20 s cooldown refuses.
        if (!s.battleHeroDeployed || (tick - lastAbilityTick) * deltaSec < s.hero.abilityCooldownSec) return
        // The cooldown restarts only when the command was accepted.
        if (command(BattleCommandType.HERO_ABILITY, s.activeHeroId, 0f, 0f)) lastAbilityTick = tick
    }

    /**
     * Ends the running battle once: a win is one star or more, worth +30 trophies and the league's
     * win bonus (a loss -18). Campaign battles give the level's first-win reward instead of trophies;
     * practice battles (self-siege, offline arena) store no result, and a clan war attack only records
     * its stars on the war. In every battle a deployed hero keeps its wounds.
     */
    fun endBattle() {
        // The method needs a battle state; with none it does nothing.
        val final = battleState ?: return
        // Both the loop and the end button can call this; the result set on the first call blocks
        // the second.
        if (_uiState.value.isScouting || _uiState.value.battleResult != null) return
        battleJob?.cancel()
        // Shows the final state once more, since the loop may have stopped before showing it.
        show(final)
        val s = _uiState.value
        // A war attack counts as practice here, so it gives no loot, trophies or stored result.
        val practice = s.isSandbox || s.isSelfSiege || s.warBaseIndex != null
        // Campaign battles keep their loot but are not ranked.
        val ranked = !practice && !s.isCampaignBattle
        val isWin = final.stars > 0
        // The league and its win bonus come from the trophies held before this battle's change.
        val league = TrophyLeagueTier.getLeagueForTrophies(s.village.trophies)
        val bonusGold = if (isWin && ranked) league.winBonusGold else 0
        val bonusMana = if (isWin && ranked) league.winBonusEssence else 0
        val trophyChange = if (!ranked) 0 else if (isWin) 30 else -18
        // Practice battles show zero loot by zeroing it on a copy; the state itself keeps the
        // simulator figures.
        val looted = if (practice) s.copy(battleGoldLooted = 0, battleManaLooted = 0) else s
        // The traps that triggered stay triggered on the opponent until RE-ARM.
        val triggered = final.buildings.filter { it.isTriggered }.map { it.id }.toSet()
        // The result uses the loot from the copy plus any league bonus.
        _uiState.update {
            it.copy(battleResult = BattleResult(isWin, final.stars, final.destructionPercent, looted.battleGoldLooted + bonusGold,
                looted.battleManaLooted + bonusMana, trophyChange, s.currentOpponent.name),
                currentOpponent = it.currentOpponent.copy(buildings = it.currentOpponent.buildings.map { b -> if (b.id in triggered) b.copy(isTriggered = true) else b }))
        }
        // A battle ended by the button records its last tick, where the replay stops; the simulator ignores the command.
        if (!final.isEnded) recordedBattleCommands.add(BattleCommand(final.tick, BattleCommandType.TACTICAL_DIRECTIVE, "end", 0f, 0f))
        // The wound is written in a queued action, from the hero unit found in the final state.
        if (s.battleHeroDeployed) final.units.find { it.isHero }?.let { hero -> act { woundHero(s.activeHeroId, hero) } }
        // The war attack is recorded in its own queued action, whatever the stars.
        s.warBaseIndex?.let { index -> act { recordWarAttack(index, final.stars) } }
        // Practice battles stop here, after wounds and war stars are queued.
        if (practice) return
        act {
            // Stores the result with the final state hash through the overload that takes these
            // values.
            endBattle(looted, bonusGold, bonusMana, trophyChange, isWin, final.computeStateHash())
            val trophies = repository.villageFlow.first()?.trophies ?: 0
            // Adding the gap between trophies and progress sets progress to the trophy count,
            // capped at the target. Example: progress 800 and 830 trophies add 30; a drop adds 0.
            repository.missionsFlow.first().find { it.id == "a2" }?.let { updateMissionProgress("a2", maxOf(0, trophies - it.currentProgress)) }
            val level = s.currentCampaignLevel
            // With no campaign level the lookup finds no row, so the reward block is skipped.
            val progress = repository.campaignProgressFlow.first().find { it.levelIndex == level?.levelIndex }
            // The level reward is paid on the first win only; rewardClaimed is set after a
            // successful payment.
            if (isWin && level != null && progress != null && !progress.rewardClaimed) {
                val paid = repository.resourceManager.mutateResources(
                    transactionId = "campaign_reward_${level.levelIndex}",
                    goldDelta = level.rewardGold, essenceDelta = level.rewardEssence, gemsDelta = level.rewardGems,
                    reason = "Campaign reward: ${level.nameEn}"
                )
                if (pays(paid)) repository.updateCampaignProgress(progress.copy(rewardClaimed = true))
            }
        }
    }

    // The hero keeps the HP its unit ended the battle with and recovers for one second per HP lost.
    private suspend fun woundHero(heroId: String, unit: BattleUnit) {
        // A dead hero is clamped to 0 HP, so it loses its full maxHp.
        val hp = unit.currentHp.coerceAtLeast(0f)
        val lostHp = (unit.maxHp - hp).toLong()
        // Example: maxHp 1000 ending at 640 loses 360 HP and recovers for 360 s. A hero with no
        // loss gets end time 0.
        val recoveryEnd = if (lostHp > 0) System.currentTimeMillis() + lostHp * 1000 else 0L
        repository.saveHero(heroRow(heroId).copy(currentHp = hp.toInt(), recoveryEndTimestamp = recoveryEnd))
    }

    /** Stops the run and goes back to scouting; a special opponent gives way to the scouted one. */
    fun returnFromBattle() {
        // The loop, simulator and state are cleared before the screen state, so no later step can
        // write battle fields back.
        battleJob?.cancel()
        battleJob = null
        simulator = null
        battleState = null
        val s = _uiState.value
        // Computed from the state before the reset below clears these flags.
        val special = s.isCampaignBattle || s.isSandbox || s.isSelfSiege || s.warBaseIndex != null
        _uiState.update {
            it.copy(
                isScouting = true, deployedBattleUnits = emptyList(), battleProjectiles = emptyList(), activeBattleSpells = emptyList(),
                battleDestructionPercent = 0, battleStars = 0, battleGoldLooted = 0, battleManaLooted = 0, battleSecondsRemaining = 180,
                battleResult = null, battleHeroDeployed = false, battleSpellsUsed = emptyMap(), battleBuildings = emptyList(), isCampaignBattle = false,
                currentCampaignLevel = null, isSandbox = false, isSelfSiege = false, warBaseIndex = null,
                currentOpponent = if (special) opponents()[it.opponentIndex] else it.currentOpponent
            )
        }
        // Queued behind a pending endBattle, which stores these commands with its replay.
        act { if (battleState == null) recordedBattleCommands.clear() }
    }

    /** Opens the replay stored under a battle log's id. */
    fun playBattleReplay(replayId: String) = act {
        // An unknown id leaves the replay closed.
        repository.getReplayById(replayId)?.let { replay -> _uiState.update { it.copy(currentReplay = replay) } }
    }

    // --- Clan ---
    fun sendClanMessage(text: String) {
        // Runs outside the actions lock; the text is trimmed and blank text is ignored.
        if (text.isNotBlank()) viewModelScope.launch { repository.addClanMessage(text.trim()) }
    }

    /**
     * A clanmate answers the request after the chat's reply delay with troops that fill the castle
     * garrison up to its capacity, largest first.
     */
    fun requestClanReinforcements() {
        // Runs outside the actions lock; the garrison lives only in the screen state.
        viewModelScope.launch {
            repository.addClanMessage("Requesting reinforcements for my castle!", isDonation = true)
            delay(CLAN_REPLY_DELAY_MS)
            var sent = emptyList<ArmySlot>()
            // sent is set inside the update, so it holds the troops that went into the state
            // finally written.
            _uiState.update { s ->
                var free = s.clanGarrisonCapacity - s.clanGarrisonTroops.sumOf { it.troopType.housingSpace * it.count }
                // Fills the free space greedily, largest housing space first. Example: 12 free
                // with spaces 5 and 1 gives two of space 5, then two of space 1.
                sent = TroopType.entries.sortedByDescending { it.housingSpace }.mapNotNull { type ->
                    (free / type.housingSpace).takeIf { it > 0 }?.let { n -> free -= n * type.housingSpace; ArmySlot(type, n) }
                }
                s.copy(clanGarrisonTroops = s.clanGarrisonTroops + sent)
            }
            // A full garrison gets no reply message.
            if (sent.isEmpty()) return@launch
            // The reply goes directly through the clan DAO as a message from another sender, not
            // through addClanMessage.
            repository.db.clanDao().insertMessage(
                ClanMessageEntity(UUID.randomUUID().toString(), "Sir Marcus", "Officer",
                    "Sent ${sent.joinToString { "${it.count} ${it.troopType.name}" }} to your castle!", System.currentTimeMillis())
            )
        }
    }

    /** Answers a clanmate's request with one troop from camp. */
    fun donateToClanmate(message: ClanMessageEntity) {
        // Only donation requests from senders other than "You" can be answered.
        if (!message.isDonationRequest || message.senderName == "You") return
        viewModelScope.launch {
            // The read and the decrement run under the mutex, so two taps cannot take the same
            // last troop.
            val donated = actions.withLock {
                // Donates the camp troop that comes first in TroopType order; names with no
                // TroopType sort last.
                val row = repository.troopsFlow.first().filter { it.countInCamp > 0 }
                    .minByOrNull { t -> TroopType.entries.indexOfFirst { it.name == t.troopName }.let { if (it < 0) Int.MAX_VALUE else it } }
                    ?: return@withLock null
                repository.updateTroop(row.copy(countInCamp = row.countInCamp - 1))
                row.troopName
            } ?: return@launch
            // The chat message is added after the lock is released.
            repository.addClanMessage("Donated 1 $donated to ${message.senderName}")
        }
    }

    // --- Clan war ---
    // Changes the active war (the screen's default war while none is stored) when it is in [phase].
    private fun editWar(phase: ClanWarPhase, change: suspend (ClanWarStateData, ClanWarEntity?) -> ClanWarEntity?) = act {
        // Reads the stored war directly, not the screen state, so checks use current values.
        val stored = repository.getActiveClanWarSync()
        val war = stored?.toWarState() ?: ClanWarStateData()
        // Nothing is written when the phase does not match or the change returns null.
        if (war.phase == phase) change(war, stored)?.let { repository.saveClanWar(it) }
    }

    /**
     * Keeps the stored end time, or 0 when no war is stored.
     */
    fun selectWarBaseSlot(slot: Int) = editWar(ClanWarPhase.PREPARATION) { war, stored ->
        war.copy(selectedWarBaseSlot = slot).toEntity(stored?.endTime ?: 0L)
    }

    /** Sends one troop from camp into the war castle while its housing space allows. */
    fun donateWarGarrison() = editWar(ClanWarPhase.PREPARATION) { war, stored ->
        val fits = TroopType.entries.filter { war.garrisonDonated + it.housingSpace <= war.garrisonCapacity }
        // Takes the first TroopType that still fits the castle and has troops in camp. Example:
        // capacity 20 with 18 donated allows only types of space 2 or less.
        val type = fits.firstOrNull { t -> repository.troopsFlow.first().any { it.troopName == t.name && it.countInCamp > 0 } }
            ?: return@editWar null
        // The row is read again; it exists because the check above found it.
        val row = repository.troopsFlow.first().first { it.troopName == type.name }
        repository.updateTroop(row.copy(countInCamp = row.countInCamp - 1))
        // Donations are counted in housing space, not in troops.
        war.copy(garrisonDonated = war.garrisonDonated + type.housingSpace).toEntity(stored?.endTime ?: 0L)
    }

    fun startWarBattlePhase() = editWar(ClanWarPhase.PREPARATION) { war, stored ->
        war.copy(phase = ClanWarPhase.BATTLE).toEntity(stored?.endTime ?: 0L)
    }

    /** An enemy war base is fought on the preset base nearest its citadel level. */
    fun attackWarBase(index: Int) {
        // Reads the screen's war state; recordWarAttack checks the stored war again later.
        val war = _uiState.value.clanWarState
        val base = war.enemyBases.find { it.index == index } ?: return
        // The battle phase and remaining attacks are needed before scouting starts.
        if (war.phase != ClanWarPhase.BATTLE || war.attacksUsed >= war.maxAttacks) return
        val preset = opponents().minBy { kotlin.math.abs(it.citadelLevel - base.citadelLevel) }
        // warBaseIndex marks the battle as a war attack for endBattle and returnFromBattle.
        scout(preset.copy(name = base.name, trophies = base.recommendedTrophies)) { it.copy(warBaseIndex = index, currentTab = "battle") }
    }

    // An ended war battle uses one attack; the base keeps its best stars and the war their sum.
    private suspend fun recordWarAttack(index: Int, stars: Int) {
        // Without a stored war the attack is not recorded.
        val stored = repository.getActiveClanWarSync() ?: return
        val war = stored.toWarState()
        // Checked again because the war may have changed during the battle.
        if (war.phase != ClanWarPhase.BATTLE || war.attacksUsed >= war.maxAttacks) return
        // A base keeps its best result. Example: 2 stars and then 3 stars leave 3; a later 1
        // leaves 3.
        val bases = war.enemyBases.map { if (it.index == index) it.copy(starsEarned = maxOf(it.starsEarned, stars)) else it }
        // Player stars are recomputed as the sum over all bases.
        repository.saveClanWar(war.copy(attacksUsed = war.attacksUsed + 1, enemyBases = bases, playerStars = bases.sumOf { it.starsEarned }).toEntity(stored.endTime))
    }

    /**
     * The end time is set when the war is concluded; claimWarLoot uses it in its transaction id.
     */
    fun concludeWar() = editWar(ClanWarPhase.BATTLE) { war, _ ->
        war.copy(phase = ClanWarPhase.ENDED).toEntity(System.currentTimeMillis())
    }

    /** A won war pays its bonus once; claiming finishes the war either way. */
    fun claimWarLoot() = editWar(ClanWarPhase.ENDED) { war, stored ->
        val endTime = stored?.endTime ?: 0L
        // Only a victory pays; a lost war is finished without payment.
        if (war.isVictory) {
            // The id is tied to the war and its end time.
            val paid = repository.resourceManager.mutateResources(
                transactionId = "war_loot_${war.warId}_$endTime",
                goldDelta = war.warLootGold, essenceDelta = war.warLootEssence,
                reason = "Clan war bonus: ${war.enemyClanName}"
            )
            // An Error writes nothing, so the war stays ENDED and can be claimed again.
            if (paid is TransactionResult.Error) return@editWar null
        }
        // Saving with FINISHED_STATE completes the war.
        war.toEntity(endTime, ClanWarDao.FINISHED_STATE)
    }

    // --- Quests ---
    fun claimMission(missionId: String) = act { repository.claimMission(missionId) }

    fun claimAchievement(achievement: AchievementEntity) = act {
        val a = repository.achievementsFlow.first().find { it.id == achievement.id } ?: return@act
        // An incomplete or already claimed achievement gives nothing.
        if (a.isClaimed || a.currentProgress < a.targetProgress) return@act
        // The achievement is marked claimed before the crystals are granted, within the same
        // locked action.
        repository.updateAchievement(a.copy(isClaimed = true))
        repository.resourceManager.mutateResources(transactionId = "claim_achievement_${a.id}", gemsDelta = a.rewardGems, reason = "Achievement reward: ${a.titleKey}")
    }

    fun claimDailyLoginReward() = act {
        val current = repository.getProgressionSync() ?: PlayerProgressionEntity()
        // The day number is milliseconds since the epoch divided by 86 400 000, counted in UTC.
        val epochDay = System.currentTimeMillis() / (24 * 60 * 60 * 1000)
        if (!ProgressionConfig.isDailyRewardAvailable(current.lastDailyLoginEpochDay, epochDay)) return@act
        // The reward day cycles 1 to 7. Example: streak 0 gives day 1, 6 gives day 7, 7 gives day
        // 1 again.
        val dayIndex = current.dailyLoginStreak % 7 + 1
        // The overload receives the day's reward, the day number and the streak raised by one.
        claimDailyLoginReward(ProgressionConfig.DAILY_LOGIN_DAYS[dayIndex - 1], epochDay, dayIndex, current, current.dailyLoginStreak + 1)
    }

    /** Free claims are stored under the tier number, premium claims under tier + 100. */
    fun claimSeasonReward(tier: Int, isPremium: Boolean) = act {
        // An unknown tier does nothing.
        val spec = ProgressionConfig.SEASON_TIERS.find { it.tier == tier } ?: return@act
        val current = repository.getProgressionSync() ?: PlayerProgressionEntity()
        val claimed = ProgressionConfig.parseCsvToSet(current.claimedSeasonTiersCsv).toMutableSet()
        // Example: premium tier 3 is stored as 103, free tier 3 as 3.
        val key = if (isPremium) tier + PREMIUM_CLAIM_OFFSET else tier
        // A claimed key gives nothing, and premium rewards need the premium pass.
        if (key in claimed || (isPremium && !current.isPremiumSeasonPass)) return@act
        // The parsed set and the key are handed to the overload that pays and stores the claim.
        claimSeasonReward(isPremium, spec, tier, current, claimed, key)
    }

    /** The season screen sells the premium track for 25 crystals. */
    fun unlockPremiumPass() = act {
        val current = repository.getProgressionSync() ?: PlayerProgressionEntity()
        if (current.isPremiumSeasonPass) return@act
        // nanoTime makes each purchase attempt a separate transaction.
        val paid = repository.resourceManager.mutateResources(transactionId = "premium_pass_${System.nanoTime()}", gemsDelta = -25, reason = "Unlock premium season pass")
        // The pass is stored only after the crystals were paid.
        if (pays(paid)) repository.saveProgression(current.copy(isPremiumSeasonPass = true))
    }

    // --- Store ---
    fun buyStoreProduct(product: StoreProduct) = act {
        // A one-time product already owned is not sold again.
        if (product.isOneTime && _uiState.value.ownedEntitlements.any { it.productId == product.id }) return@act
        // The product is granted only when the purchase provider reports success.
        if (FakePurchaseProvider().executeSimulatedPurchase(product.id)) buyStoreProductImpl(product)
    }

    /** Re-applies owned one-time products without granting them twice. */
    fun restorePurchases() = act {
        // The ids already owned are passed to the provider.
        val owned = _uiState.value.ownedEntitlements.map { it.productId }.toSet()
        for (product in FakePurchaseProvider().restoreEntitlements(owned)) {
            if (product.isPremiumPass) {
                val current = repository.getProgressionSync() ?: PlayerProgressionEntity()
                // The pass is written only when it is not already set.
                if (!current.isPremiumSeasonPass) repository.saveProgression(current.copy(isPremiumSeasonPass = true))
            }
            if (product.isExtraBuilder) {
                val v = repository.villageFlow.first() ?: continue
                // The builder count is raised to one above the default only when it is lower.
                // Example: a default of 2 gives 3, and a village with 3 or more is left alone.
                if (v.totalBuilders < GameConfig.DEFAULT_BUILDERS + 1) repository.updateVillage(v.copy(totalBuilders = GameConfig.DEFAULT_BUILDERS + 1))
            }
        }
    }

    // --- Settings ---
    private fun editVillage(change: (com.example.data.entity.VillageEntity) -> com.example.data.entity.VillageEntity) = act {
        // Without a village row nothing changes.
        repository.villageFlow.first()?.let { repository.updateVillage(change(it)) }
    }

    /**
     * "fa" becomes "en"; any other value becomes "fa".
     */
    fun toggleLanguage() = editVillage { it.copy(language = if (it.language == "fa") "en" else "fa") }
    fun toggleSfx() = editVillage { it.copy(sfxEnabled = !it.sfxEnabled) }
    fun toggleMusic() = editVillage { it.copy(musicEnabled = !it.musicEnabled) }
    fun toggleVibration() = editVillage { it.copy(vibrationEnabled = !it.vibrationEnabled) }

    /** Starts over from the seed: the database is wiped and reseeded, the in-memory state dropped. */
    fun resetGame() = act {
        // Its queued clean-up runs after this block.
        returnFromBattle()
        // The screen state is replaced before the database reset, so nothing from the old game is
        // shown.
        _uiState.value = GameUiState()
        // The database is reset after the state has been replaced.
        repository.resetDatabase()
    }

    internal companion object {
        /**
         * Every battle in this file starts its simulator from this same seed.
         */
        const val BATTLE_SEED = 123456789L
        /**
         * Far below any real tick, so the first ability check always passes.
         */
        const val NO_TICK = -1_000_000
        /**
         * Placing any of these counts towards the trap achievement.
         */
        val TRAP_TYPES = setOf(BuildingType.SPIKE_TRAP, BuildingType.SPRING_TRAP, BuildingType.ARCANE_BOMB, BuildingType.SEEKING_AIR_MINE)
        /**
         * Keeps premium claim keys apart from free ones in the same set.
         */
        const val PREMIUM_CLAIM_OFFSET = 100
        /**
         * The price of the next opponent, in gold.
         */
        const val NEXT_MATCH_GOLD = 100
        // The chat's scripted reply comes after this delay (GameRepository.addClanMessage).
        const val CLAN_REPLY_DELAY_MS = 1500L
    }
}
