/*
 * Turns the latest database rows into one UI state snapshot. combineDatabaseState derives gold,
 * mana and camp capacities from building levels, counts builders tied up by running upgrades, and
 * sums camp usage through troopHousingSpace. It also merges stored hero rows into four built-in
 * heroes and resolves saved layout slots through applyLayoutJson. Everything lands in a single
 * update of _uiState, so no reader sees old and new derived fields mixed.
 */
package com.example.viewmodel

import com.example.data.GameConfig
import com.example.data.entity.BuildingEntity
import com.example.data.entity.ClanMessageEntity
import com.example.data.entity.HeroEntity
import com.example.data.entity.LayoutSlotEntity
import com.example.data.entity.MissionEntity
import com.example.data.entity.TroopEntity
import com.example.data.entity.VillageEntity
import com.example.model.AppLanguage
import com.example.model.BuildingType
import com.example.model.CharacterRegistry
import com.example.model.HeroData
import com.example.model.LayoutSlot
import com.example.model.PlayerResources
import com.example.model.TroopType
import kotlinx.coroutines.flow.update

/**
 * Hero rows and stored slots default to empty; with neither, every hero keeps its built-in level
 * and all three slots use the live building positions.
 */
internal suspend fun GameViewModel.combineDatabaseState(
    village: VillageEntity?,
    buildings: List<BuildingEntity>,
    troops: List<TroopEntity>,
    missions: List<MissionEntity>,
    clanMessages: List<ClanMessageEntity>,
    heroRows: List<HeroEntity> = emptyList(),
    storedSlots: List<LayoutSlotEntity> = emptyList()
) {
    // A null village is replaced by a default-constructed entity, so every value derived below
    // still has inputs.
    val activeVillage = village ?: VillageEntity()

    // Only the code "fa" selects Persian; any other stored value falls back to English.
    val playerLang = if (activeVillage.language == "fa") AppLanguage.PERSIAN else AppLanguage.ENGLISH

    // Compute capacities
    var calculatedMaxGold = 1500 + activeVillage.citadelLevel * 2000
    // Like gold above, mana starts at 1500 plus 2000 per citadel level; citadel level 3 gives 7500
    // before storage capacities are added below.
    var calculatedMaxMana = 1500 + activeVillage.citadelLevel * 2000
    // Base camp space before army camps add their capacity.
    var calculatedTotalTroopSpaces = 20
    var activeBuildersBusy = 0
    // Read once, so every upgrade check below is judged against the same instant.
    val currentTime = System.currentTimeMillis()

    buildings.forEach { b ->
        val bType = try { BuildingType.valueOf(b.typeName) } catch (_: Exception) { BuildingType.CITADEL }
        // Capacity comes from the building's current level, so an upgrade in progress does not
        // raise it yet.
        val spec = GameConfig.getBuildingSpec(bType, b.level)

        if (bType == BuildingType.GOLD_STORAGE) calculatedMaxGold += spec.capacity
        if (bType == BuildingType.MANA_STORAGE) calculatedMaxMana += spec.capacity
        if (bType == BuildingType.ARMY_CAMP) calculatedTotalTroopSpaces += spec.capacity

        // Only an end time strictly after now counts as busy; one equal to now already frees the
        // builder.
        if (b.upgradeEndTime > currentTime) {
            activeBuildersBusy++
        }
    }

    // Each row adds countInCamp times its unit's housing space; 5 units of space 2 use 10.
    var currentTroopSpaceUsed = 0
    troops.forEach { t ->
        currentTroopSpaceUsed += t.countInCamp * troopHousingSpace(t.troopName)
    }

    // Clamped at zero, so more running upgrades than builders never shows negative availability.
    val availableBuilders = (activeVillage.totalBuilders - activeBuildersBusy).coerceAtLeast(0)
    val playerRes = PlayerResources(
        gold = activeVillage.gold,
        maxGold = calculatedMaxGold,
        mana = activeVillage.mana,
        maxMana = calculatedMaxMana,
        crystals = activeVillage.crystals,
        clanMarks = activeVillage.clanMarks,
        seasonTokens = activeVillage.seasonTokens,
        trophies = activeVillage.trophies,
        buildersAvailable = availableBuilders,
        totalBuilders = activeVillage.totalBuilders
    )

    // Map built-in heroes
    val builtInHeroes = listOf(
        HeroData(
            id = "hero_valerius",
            name = "Commander Valerius",
            level = 1,
            currentHp = 1200,
            maxHp = 1200,
            dps = 85,
            abilityName = "Iron Aegis",
            abilityDescription = "Grants 650 HP area barrier to nearby units for 6s.",
            isAvailable = true
        ),
        HeroData(
            id = "hero_lady_lyra",
            name = "Lady Lyra",
            level = 1,
            currentHp = 850,
            maxHp = 850,
            dps = 110,
            abilityName = "Chain Tempest",
            abilityDescription = "Weaves chain storm lightning damaging multiple clusters.",
            isAvailable = true
        ),
        HeroData(
            id = "hero_kaelen",
            name = "Spellblade Kaelen",
            level = 1,
            currentHp = 780,
            maxHp = 780,
            dps = 145,
            abilityName = "Shadow Strike",
            abilityDescription = "Strikes high-priority defense towers with lethal burst speed.",
            isAvailable = true
        ),
        HeroData(
            id = "hero_brutus",
            name = "Warmaster Brutus",
            level = 1,
            currentHp = 1600,
            maxHp = 1600,
            dps = 95,
            abilityName = "Ground Slam",
            abilityDescription = "Shatters nearby walls and stuns ground units for 3s.",
            isAvailable = true
        )
    )

    // Stored hero rows give each hero its level and the seconds left of its recovery.
    val heroes = builtInHeroes.map { h ->
        heroRows.find { it.heroId == h.id }?.let { row ->
            h.copy(level = row.level, recoverySecondsRemaining = ((row.recoveryEndTimestamp - currentTime + 999) / 1000).coerceAtLeast(0L).toInt())
        } ?: h
    }

    // Recovery above rounds up to whole seconds (1001 ms left gives 2, a past end gives 0); an
    // unmatched activeHeroId falls back to the first built-in hero.
    val activeHeroData = heroes.find { it.id == activeVillage.activeHeroId } ?: heroes.first()

    // Load layout slots configuration; a stored slot replaces the default of its index
    val currentSlots = listOf(
        LayoutSlot(0, "Home Village", isWarLayout = false, buildings = buildings, lastSaved = System.currentTimeMillis()),
        LayoutSlot(1, "War Fortress", isWarLayout = true, buildings = buildings, lastSaved = System.currentTimeMillis()),
        LayoutSlot(2, "Resource Reserve", isWarLayout = false, buildings = buildings, lastSaved = System.currentTimeMillis())
    ).map { slot ->
        storedSlots.find { it.slotIndex == slot.slotIndex }?.let {
            // A stored slot applies its saved positions onto the current buildings, so buildings
            // absent from its JSON keep their live positions.
            LayoutSlot(it.slotIndex, it.layoutName, it.isWarLayout, applyLayoutJson(buildings, it.buildingsJson), it.lastSavedTimestamp)
        } ?: slot
    }

    // One atomic update replaces every derived field while the rest of the state, such as the open
    // building's selection, carries over.
    _uiState.update {
        // The displayed tutorial step is at least 1, the tutorial counts as completed once the
        // stored step passes 5, and barracksLevel is 1 when no barracks exists.
        it.copy(
            village = activeVillage,
            buildings = buildings,
            // An open detail sheet follows its building's stored row.
            selectedBuilding = it.selectedBuilding?.let { s -> buildings.find { b -> b.id == s.id } },
            troops = troops,
            missions = missions,
            clanMessages = clanMessages,
            currentLang = playerLang,
            resources = playerRes,
            campUsed = currentTroopSpaceUsed,
            campTotal = calculatedTotalTroopSpaces,
            hero = activeHeroData,
            tutorialStep = activeVillage.tutorialStep.coerceAtLeast(1),
            isTutorialCompleted = activeVillage.tutorialStep > 5,
            layoutSlots = currentSlots,
            allHeroes = heroes,
            activeHeroId = activeVillage.activeHeroId,
            barracksLevel = buildings.find { b -> b.typeName == "BARRACKS" }?.level ?: 1,
            shieldInfo = com.example.model.ShieldConfig.getShieldInfo(activeVillage.shieldEndTimestamp, activeVillage.guardEndTimestamp)
        )
    }
}

/**
 * Camp space of one troop row: its TroopType's, or the roster unit's for a unit trained by its id;
 * unparseable names use VANGUARD's.
 */
internal fun troopHousingSpace(troopName: String): Int =
    TroopType.entries.find { it.name == troopName }?.housingSpace
        ?: CharacterRegistry.get(troopName)?.housingSpace ?: TroopType.VANGUARD.housingSpace

/**
 * Moves the buildings named in a layout JSON (`[{id, gridX, gridY}]`) to its positions; others keep theirs.
 */
internal fun applyLayoutJson(buildings: List<BuildingEntity>, json: String): List<BuildingEntity> {
    // A blank string reads as an empty array and leaves every building in place; any other text
    // must parse as a JSON array.
    val array = org.json.JSONArray(json.ifBlank { "[]" })
    // Entries are keyed by id; if two share one, associateBy keeps the later entry.
    val positions = (0 until array.length()).map { array.getJSONObject(it) }.associateBy { it.getString("id") }
    // A matched building takes both coordinates from its entry: {id: b1, gridX: 4, gridY: 7} moves
    // b1 to (4, 7).
    return buildings.map { b -> positions[b.id]?.let { b.copy(gridX = it.getInt("gridX"), gridY = it.getInt("gridY")) } ?: b }
}
