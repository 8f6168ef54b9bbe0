/*
 * Holds the ten Citadel tiers as one fixed list and answers lookups against it by level. Each
 * CitadelTierInfo names only what that tier newly unlocks, so isBuildingUnlocked and
 * getRequiredCitadelLevel walk the list from tier 1 upward to make building unlocks cumulative.
 * Every lookup turns a level into a list index by subtracting 1, which relies on the entries
 * staying sorted by tier with no gaps. The strings in unlockedHeroes are CharacterRegistry ids.
 */
package com.example.model

/**
 * 📐 Non-linear Citadel progression.
 * Defines the tiers, build costs, rush costs and unlocked elements.
 */
object CitadelProgressionTable {

    /**
     * Index i holds tier i + 1. The bound 10 is written into getTier, isBuildingUnlocked and
     * getRequiredCitadelLevel, and 1..9 into getNextTier, so adding or removing a tier means
     * changing those too. In every entry rushCostSapphires equals maxResourceCapacity, for example
     * 30000 and 30000 at tier 3, and tier 1 costs 0 gold and 0 mana.
     */
    val TIERS = listOf(
        // TIER 1: Village Fortress Base
        CitadelTierInfo(
            tier = 1, title = "Settlement Keep", titleFa = "ارگ سکونتگاه",
            upgradeCostGold = 0, manaRequired = 0, upgradeTimeSec = 1500,
            unlockedBuildings = listOf(BuildingType.CITADEL, BuildingType.GOLD_MINE, BuildingType.MANA_EXTRACTOR, BuildingType.CANNON_TOWER, BuildingType.BARRACKS, BuildingType.ARMY_CAMP),
            unlockedTroops = listOf(TroopType.VANGUARD), unlockedHeroes = emptyList(), unlockedSpells = emptyList(),
            wallHpBonusPercentage = 0, maxResourceCapacity = 5000, rushCostSapphires = 5000,
            highlights = listOf("Basic Village Keep", "10 Housing Army Camp", "Vanguard Swordsmen")
        ),
        // TIER 2: Fortified Bastion
        CitadelTierInfo(
            tier = 2, title = "Fortified Bastion", titleFa = "استحکامات اولیه",
            upgradeCostGold = 1000, manaRequired = 10, upgradeTimeSec = 1900,
            unlockedBuildings = listOf(BuildingType.WALL, BuildingType.ARCHER_TOWER, BuildingType.GOLD_STORAGE, BuildingType.MANA_STORAGE),
            unlockedTroops = listOf(TroopType.SCOUT), unlockedHeroes = emptyList(), unlockedSpells = emptyList(),
            wallHpBonusPercentage = 25, maxResourceCapacity = 10000, rushCostSapphires = 10000,
            highlights = listOf("25 Granite Walls", "Archer Tower", "Scout Archers")
        ),
        // TIER 3: Defense Warden
        CitadelTierInfo(
            tier = 3, title = "Warden's Keep", titleFa = "ارگ نگهبان",
            upgradeCostGold = 4000, manaRequired = 60, upgradeTimeSec = 2300,
            unlockedBuildings = listOf(BuildingType.MORTAR, BuildingType.MAGIC_TOWER, BuildingType.SPIKE_TRAP),
            unlockedTroops = listOf(TroopType.RAIDER), unlockedHeroes = listOf("hero_valerius"), unlockedSpells = emptyList(),
            wallHpBonusPercentage = 50, maxResourceCapacity = 30000, rushCostSapphires = 30000,
            highlights = listOf("Hero Commander Valerius", "Mortar & Magic Tower", "Concealed Spike Traps")
        ),
        // TIER 4: Garrison Maturity
        CitadelTierInfo(
            tier = 4, title = "Castellan Stronghold", titleFa = "دژ فرماندار",
            upgradeCostGold = 20000, manaRequired = 600, upgradeTimeSec = 2700,
            unlockedBuildings = listOf(BuildingType.SPRING_TRAP),
            unlockedTroops = listOf(TroopType.SIEGE), unlockedHeroes = emptyList(), unlockedSpells = emptyList(),
            wallHpBonusPercentage = 75, maxResourceCapacity = 80000, rushCostSapphires = 80000,
            highlights = listOf("Spring Ejection Traps", "Siege Wallbreakers", "Expanded Vaults")
        ),
        // TIER 5: Heroic Academy
        CitadelTierInfo(
            tier = 5, title = "Baronial Fortress", titleFa = "قلعه اشرافی",
            upgradeCostGold = 60000, manaRequired = 3600, upgradeTimeSec = 3200,
            unlockedBuildings = listOf(BuildingType.ARCANE_BOMB, BuildingType.CLAN_HALL, BuildingType.SPELL_FACTORY),
            unlockedTroops = listOf(TroopType.PYRO), unlockedHeroes = listOf("hero_lady_lyra"), unlockedSpells = listOf(SpellType.HEAL, SpellType.FURY),
            wallHpBonusPercentage = 100, maxResourceCapacity = 200000, rushCostSapphires = 200000,
            highlights = listOf("Hero Lady Lyra", "Clan Hall & Spell Forge", "Heal & Fury Spells")
        ),
        // TIER 6: Martial Pinnacle
        CitadelTierInfo(
            tier = 6, title = "Ducal Citadel", titleFa = "ارگ دوک\u200cنشین",
            upgradeCostGold = 150000, manaRequired = 21600, upgradeTimeSec = 3800,
            unlockedBuildings = listOf(BuildingType.SEEKING_AIR_MINE),
            unlockedTroops = listOf(TroopType.HEALER), unlockedHeroes = listOf("hero_kaelen"), unlockedSpells = listOf(SpellType.LIGHTNING),
            wallHpBonusPercentage = 125, maxResourceCapacity = 500000, rushCostSapphires = 500000,
            highlights = listOf("Hero Infiltrator Kaelen", "Seeking Air Mines", "Lightning Strike")
        ),
        // TIER 7: Arcane Sovereignty
        CitadelTierInfo(
            tier = 7, title = "Arcane Bastion", titleFa = "دژ کهن جادویی",
            upgradeCostGold = 400000, manaRequired = 86400, upgradeTimeSec = 4400,
            unlockedBuildings = listOf(),
            unlockedTroops = listOf(), unlockedHeroes = listOf(), unlockedSpells = listOf(SpellType.FREEZE),
            wallHpBonusPercentage = 175, maxResourceCapacity = 1200000, rushCostSapphires = 1200000,
            highlights = listOf("Freeze Tactical Spell", "175 Granite Walls", "Frontier Ley Lines")
        ),
        // TIER 8: Master Mastery
        CitadelTierInfo(
            tier = 8, title = "Obsidian Stronghold", titleFa = "استحکامات ابسیدین",
            upgradeCostGold = 900000, manaRequired = 259200, upgradeTimeSec = 5000,
            unlockedBuildings = listOf(),
            unlockedTroops = listOf(), unlockedHeroes = listOf(), unlockedSpells = listOf(),
            wallHpBonusPercentage = 225, maxResourceCapacity = 2500000, rushCostSapphires = 2500000,
            highlights = listOf("225 Granite Walls", "Reinforced Fortifications", "Master Vaults")
        ),
        // TIER 9: Behemoth Command
        CitadelTierInfo(
            tier = 9, title = "Dragon's Bulwark", titleFa = "باروی اژدها",
            upgradeCostGold = 1800000, manaRequired = 518400, upgradeTimeSec = 5600,
            unlockedBuildings = listOf(),
            unlockedTroops = listOf(), unlockedHeroes = listOf("hero_brutus"), unlockedSpells = listOf(),
            wallHpBonusPercentage = 250, maxResourceCapacity = 5000000, rushCostSapphires = 5000000,
            highlights = listOf("Hero Brutus the Crusher", "250 Granite Walls", "Heavy Siege Engines")
        ),
        // TIER 10: Apex Sovereignty
        CitadelTierInfo(
            tier = 10, title = "Sovereign High Citadel", titleFa = "ارگ اعظم پادشاهی",
            upgradeCostGold = 3500000, manaRequired = 1209600, upgradeTimeSec = 6200,
            unlockedBuildings = listOf(),
            unlockedTroops = listOf(), unlockedHeroes = listOf(), unlockedSpells = listOf(),
            wallHpBonusPercentage = 275, maxResourceCapacity = 8000000, rushCostSapphires = 8000000,
            highlights = listOf("Apex Sovereign Prestige", "275 Granite Walls", "Eternal Beacon Crown")
        )
    )

    /**
     * Retrieves CitadelTierInfo by target tier level.
     */
    fun getTier(level: Int): CitadelTierInfo {
        // Out-of-range levels are clamped, not rejected: getTier(0) or any negative level returns
        // tier 1 and getTier(15) returns tier 10, so this index can never fall outside the list.
        val safeLevel = level.coerceIn(1, 10)
        return TIERS[safeLevel - 1]
    }

    /**
     * Retrieves the next progression tier details.
     */
    fun getNextTier(currentLevel: Int): CitadelTierInfo? {
        // Unlike getTier, no clamping happens here; level 10 and any level outside 1..9 give null,
        // so null marks either the top tier or an invalid level.
        if (currentLevel in 1..9) {
            // The list is zero-based while tiers start at 1, so TIERS[currentLevel] is the tier
            // one above: for currentLevel 3 this is index 3, which holds tier 4.
            return TIERS[currentLevel]
        }
        return null
    }

    /**
     * Validates if a building can be constructed based on the Citadel progression tier.
     */
    fun isBuildingUnlocked(type: BuildingType, citadelLevel: Int): Boolean {
        // Clamped like getTier, so a level of 0 still counts tier 1 buildings such as GOLD_MINE as
        // unlocked.
        val safeLevel = citadelLevel.coerceIn(1, 10)
        // Checks every tier up to the current one because each tier lists only new buildings;
        // MORTAR first appears in tier 3, so level 2 returns false and level 5 returns true.
        for (lvl in 1..safeLevel) {
            val tierInfo = getTier(lvl)
            if (tierInfo.unlockedBuildings.contains(type)) return true
        }
        // Reached when no tier up to the level lists the type, including a type that no tier lists
        // at all.
        return false
    }

    /**
     * Looks up the unlock threshold level of a specialized building type.
     */
    fun getRequiredCitadelLevel(type: BuildingType): Int {
        // Returns the first, lowest tier that lists the type, so if a type appeared in two tiers
        // the earlier one would win.
        for (lvl in 1..10) {
            val tierInfo = getTier(lvl)
            if (tierInfo.unlockedBuildings.contains(type)) {
                return lvl
            }
        }
        // A type absent from every tier also yields 1 here, so the result alone cannot tell a tier
        // 1 building from one that no tier lists.
        return 1 // Default tier 1
    }
}
