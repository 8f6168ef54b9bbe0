package com.example.viewmodel

import com.example.data.GameConfig
import com.example.data.entity.BuildingEntity
import com.example.data.entity.ClanMessageEntity
import com.example.data.entity.MissionEntity
import com.example.data.entity.TroopEntity
import com.example.data.entity.VillageEntity
import com.example.model.AppLanguage
import com.example.model.BuildingType
import com.example.model.HeroData
import com.example.model.LayoutSlot
import com.example.model.PlayerResources
import com.example.model.TroopType
import kotlinx.coroutines.flow.update

/**
 * Rebuilds the whole UI snapshot from the latest database rows; a null village is replaced by a
 * default VillageEntity.
 */
internal suspend fun GameViewModel.combineDatabaseState(
    village: VillageEntity?,
    buildings: List<BuildingEntity>,
    troops: List<TroopEntity>,
    missions: List<MissionEntity>,
    clanMessages: List<ClanMessageEntity>
) {
    val activeVillage = village ?: VillageEntity()

    // Only the code "fa" selects Persian; any other value means English.
    val playerLang = if (activeVillage.language == "fa") AppLanguage.PERSIAN else AppLanguage.ENGLISH

    // Compute capacities
    var calculatedMaxGold = 1500 + activeVillage.citadelLevel * 2000
    var calculatedMaxMana = 1500 + activeVillage.citadelLevel * 2000
    // Army camps add their capacity on top of this base of 20 spaces.
    var calculatedTotalTroopSpaces = 20
    var activeBuildersBusy = 0
    val currentTime = System.currentTimeMillis()

    // Storages add onto the citadel base, e.g. citadel level 3 gives 1500 + 3 * 2000 = 7500 before
    // any gold storage.
    buildings.forEach { b ->
        val bType = try { BuildingType.valueOf(b.typeName) } catch (_: Exception) { BuildingType.CITADEL }
        // Unparseable type names are treated as CITADEL, which adds no capacity here but can still
        // count as a busy builder.
        val spec = GameConfig.getBuildingSpec(bType, b.level)

        if (bType == BuildingType.GOLD_STORAGE) calculatedMaxGold += spec.capacity
        if (bType == BuildingType.MANA_STORAGE) calculatedMaxMana += spec.capacity
        if (bType == BuildingType.ARMY_CAMP) calculatedTotalTroopSpaces += spec.capacity

        // An upgrade ending exactly now counts as finished and frees its builder.
        if (b.upgradeEndTime > currentTime) {
            activeBuildersBusy++
        }
    }

    var currentTroopSpaceUsed = 0
    // Unparseable troop names use VANGUARD housing space, e.g. 5 in camp times its space each.
    troops.forEach { t ->
        val tType = try { TroopType.valueOf(t.troopName) } catch (_: Exception) { TroopType.VANGUARD }
        currentTroopSpaceUsed += t.countInCamp * tType.housingSpace
    }

    // Clamped so more running upgrades than builders never shows a negative count.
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
        activeBuilders = availableBuilders,
        totalBuilders = activeVillage.totalBuilders
    )

    // Map built-in heroes
    val builtInHeroes = listOf(
        HeroData(
            id = "hero_valerius",
            name = "Commander Valerius",
            level = 1,
            hp = 1200,
            maxHp = 1200,
            attackDamage = 85,
            ability = "Iron Aegis",
            description = "Grants 650 HP area barrier to nearby units for 6s.",
            manaCost = 20,
            isUnlocked = true,
            posX = 400,
            posY = 400
        ),
        HeroData(
            id = "hero_lady_lyra",
            name = "Lady Lyra",
            level = 1,
            hp = 850,
            maxHp = 850,
            attackDamage = 110,
            ability = "Chain Tempest",
            description = "Weaves chain storm lightning damaging multiple clusters.",
            manaCost = 24,
            isUnlocked = true,
            posX = 500,
            posY = 500
        ),
        HeroData(
            id = "hero_kaelen",
            name = "Spellblade Kaelen",
            level = 1,
            hp = 780,
            maxHp = 780,
            attackDamage = 145,
            ability = "Shadow Strike",
            description = "Strikes high-priority defense towers with lethal burst speed.",
            manaCost = 18,
            isUnlocked = true,
            posX = 600,
            posY = 600
        ),
        HeroData(
            id = "hero_brutus",
            name = "Warmaster Brutus",
            level = 1,
            hp = 1600,
            maxHp = 1600,
            attackDamage = 95,
            ability = "Ground Slam",
            description = "Shatters nearby walls and stuns ground units for 3s.",
            manaCost = 22,
            isUnlocked = true,
            posX = 650,
            posY = 650
        )
    )

    // An unknown or unmatched active hero id falls back to the first built-in hero.
    val activeHeroData = builtInHeroes.find { it.id == activeVillage.activeHeroId } ?: builtInHeroes.first()

    // Load layout slots configuration
    val currentSlots = listOf(
        LayoutSlot(0, "Home Village", isWarBase = false, buildings = buildings, savedAt = System.currentTimeMillis()),
        LayoutSlot(1, "War Fortress", isWarBase = true, buildings = buildings, savedAt = System.currentTimeMillis()),
        LayoutSlot(2, "Resource Reserve", isWarBase = false, buildings = buildings, savedAt = System.currentTimeMillis())
    )

    // update applies the copy to the latest state, so fields set by the collectors are kept.
    _uiState.update {
        // The tutorial step is shown as at least 1 and counts as completed once the stored step
        // exceeds 5.
        it.copy(
            village = activeVillage,
            buildings = buildings,
            troops = troops,
            missions = missions,
            clanMessages = clanMessages,
            language = playerLang,
            resources = playerRes,
            currentTroopSpaceUsed = currentTroopSpaceUsed,
            totalTroopSpace = calculatedTotalTroopSpaces,
            activeHero = activeHeroData,
            tutorialStep = activeVillage.tutorialStep.coerceAtLeast(1),
            tutorialCompleted = activeVillage.tutorialStep > 5,
            savedLayouts = currentSlots,
            allHeroes = builtInHeroes,
            selectedHeroId = activeVillage.activeHeroId,
            walls = buildings.find { b -> b.typeName == "BARRACKS" }?.level ?: 1,
            shieldInfo = com.example.model.ShieldConfig.getShieldInfo(activeVillage.shieldEndTimestamp, activeVillage.guardEndTimestamp)
        )
    }
}
