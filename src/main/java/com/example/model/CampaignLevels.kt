/*
 * Supplies the fixed campaign as ten CampaignLevel values with levelIndex 1 to 10. Each level
 * pairs names in two languages, a citadel level and gold, essence and gem rewards with an enemy
 * layout built through BaseCodeSerializer.createBattleBuilding. getLevels assembles the whole
 * list, and getLevel searches that list by levelIndex. Nothing is stored between calls, so no
 * setup or call order is needed, and each call produces new objects.
 */
package com.example.model

/**
 * Holds no fields. All campaign data lives inside the getLevels expression, so callers share only
 * the code and never a mutable list.
 */
object CampaignLevels {
    /**
     * Builds all ten levels afresh on every call, in levelIndex order, so position i holds
     * levelIndex i + 1. Gold and essence rewards are equal within each level and rise as 1000,
     * 2000, 3500, 5000, 7500, 10000, 15000, 20000, 30000, 50000. Gems go 5, 5, 10, 10, 15, 15, 20,
     * 25, 30, 50, which overrides the default of 0 in every level. Citadel level runs 1, 1, 2, 2,
     * 3, 3, 4, 4, 5, 6, so rewards and citadel level never decrease from one level to the next.
     */
    fun getLevels(): List<CampaignLevel> {
        return listOf(
            // Campaign 1: Goblin Outpost (Citadel Level 1)
            CampaignLevel(
                levelIndex = 1,
                nameEn = "Goblin Outpost",
                nameFa = "پایگاه گابلین\u200cها",
                citadelLevel = 1,
                rewardGold = 1000,
                rewardEssence = 1000,
                rewardGems = 5,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_1_citadel", BuildingType.CITADEL, 10, 10, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_1_cannon", BuildingType.CANNON_TOWER, 8, 10, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_1_gold", BuildingType.GOLD_MINE, 12, 10, 1)
                )
            ),
            // Campaign 2: Timber Ridge (Citadel Level 1)
            CampaignLevel(
                levelIndex = 2,
                nameEn = "Timber Ridge",
                nameFa = "پشته چوبی",
                citadelLevel = 1,
                rewardGold = 2000,
                rewardEssence = 2000,
                rewardGems = 5,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_2_citadel", BuildingType.CITADEL, 11, 11, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_2_archer", BuildingType.ARCHER_TOWER, 9, 11, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_2_cannon", BuildingType.CANNON_TOWER, 13, 11, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_2_storage", BuildingType.GOLD_STORAGE, 11, 9, 1)
                )
            ),
            // Campaign 3: Stone Gate (Citadel Level 2)
            CampaignLevel(
                levelIndex = 3,
                nameEn = "Stone Gate",
                nameFa = "دروازه سنگی",
                citadelLevel = 2,
                rewardGold = 3500,
                rewardEssence = 3500,
                rewardGems = 10,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_3_citadel", BuildingType.CITADEL, 11, 11, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_3_cannon_1", BuildingType.CANNON_TOWER, 8, 11, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_3_cannon_2", BuildingType.CANNON_TOWER, 14, 11, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_3_trap", BuildingType.SPIKE_TRAP, 11, 8, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_3_storage", BuildingType.MANA_STORAGE, 11, 13, 2)
                )
            ),
            // Campaign 4: Iron Watch (Citadel Level 2)
            CampaignLevel(
                levelIndex = 4,
                nameEn = "Iron Watch",
                nameFa = "دیده\u200cبان آهنین",
                citadelLevel = 2,
                rewardGold = 5000,
                rewardEssence = 5000,
                rewardGems = 10,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_4_citadel", BuildingType.CITADEL, 12, 12, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_4_cannon", BuildingType.CANNON_TOWER, 9, 12, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_4_archer", BuildingType.ARCHER_TOWER, 15, 12, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_4_mortar", BuildingType.MORTAR, 12, 9, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_4_gold", BuildingType.GOLD_STORAGE, 12, 14, 2)
                )
            ),
            // Campaign 5: Bandit Stronghold (Citadel Level 3)
            CampaignLevel(
                levelIndex = 5,
                nameEn = "Bandit Stronghold",
                nameFa = "دژ راهزنان",
                citadelLevel = 3,
                rewardGold = 7500,
                rewardEssence = 7500,
                rewardGems = 15,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_5_citadel", BuildingType.CITADEL, 11, 11, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_5_mortar_1", BuildingType.MORTAR, 8, 11, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_5_mortar_2", BuildingType.MORTAR, 14, 11, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_5_cannon", BuildingType.CANNON_TOWER, 11, 8, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_5_spring", BuildingType.SPRING_TRAP, 11, 13, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_5_store_g", BuildingType.GOLD_STORAGE, 9, 9, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_5_store_m", BuildingType.MANA_STORAGE, 13, 13, 2)
                )
            ),
            // Campaign 6: The Arcane Gap (Citadel Level 3)
            CampaignLevel(
                levelIndex = 6,
                nameEn = "The Arcane Gap",
                nameFa = "شکاف اسرارآمیز",
                citadelLevel = 3,
                rewardGold = 10000,
                rewardEssence = 10000,
                rewardGems = 15,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_6_citadel", BuildingType.CITADEL, 11, 11, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_6_magic", BuildingType.MAGIC_TOWER, 11, 8, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_6_cannon_1", BuildingType.CANNON_TOWER, 8, 11, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_6_cannon_2", BuildingType.CANNON_TOWER, 14, 11, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_6_bomb", BuildingType.ARCANE_BOMB, 11, 13, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_6_gold", BuildingType.GOLD_STORAGE, 9, 13, 3)
                )
            ),
            // Campaign 7: Drakon Keep (Citadel Level 4)
            CampaignLevel(
                levelIndex = 7,
                nameEn = "Drakon Keep",
                nameFa = "دژ دراکون",
                citadelLevel = 4,
                rewardGold = 15000,
                rewardEssence = 15000,
                rewardGems = 20,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_7_citadel", BuildingType.CITADEL, 11, 11, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_cannon_1", BuildingType.CANNON_TOWER, 7, 11, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_cannon_2", BuildingType.CANNON_TOWER, 15, 11, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_mortar", BuildingType.MORTAR, 11, 7, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_air_mine", BuildingType.SEEKING_AIR_MINE, 11, 14, 1),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_magic", BuildingType.MAGIC_TOWER, 13, 9, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_store_g", BuildingType.GOLD_STORAGE, 9, 9, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_7_store_m", BuildingType.MANA_STORAGE, 13, 13, 3)
                )
            ),
            // Campaign 8: Obsidian Fortress (Citadel Level 4)
            CampaignLevel(
                levelIndex = 8,
                nameEn = "Obsidian Fortress",
                nameFa = "قلعه ابسیدین",
                citadelLevel = 4,
                rewardGold = 20000,
                rewardEssence = 20000,
                rewardGems = 25,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_8_citadel", BuildingType.CITADEL, 11, 11, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_cannon_1", BuildingType.CANNON_TOWER, 7, 8, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_cannon_2", BuildingType.CANNON_TOWER, 15, 8, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_magic_1", BuildingType.MAGIC_TOWER, 7, 14, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_magic_2", BuildingType.MAGIC_TOWER, 15, 14, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_bomb", BuildingType.ARCANE_BOMB, 11, 8, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_spring", BuildingType.SPRING_TRAP, 11, 14, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_8_store", BuildingType.GOLD_STORAGE, 11, 16, 4)
                )
            ),
            // Campaign 9: Shadow Spire (Citadel Level 5)
            CampaignLevel(
                levelIndex = 9,
                nameEn = "Shadow Spire",
                nameFa = "مناره سایه",
                citadelLevel = 5,
                rewardGold = 30000,
                rewardEssence = 30000,
                rewardGems = 30,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_9_citadel", BuildingType.CITADEL, 11, 11, 5),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_cannon_1", BuildingType.CANNON_TOWER, 6, 11, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_cannon_2", BuildingType.CANNON_TOWER, 16, 11, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_mortar_1", BuildingType.MORTAR, 11, 6, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_mortar_2", BuildingType.MORTAR, 11, 16, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_magic", BuildingType.MAGIC_TOWER, 9, 9, 3),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_archer", BuildingType.ARCHER_TOWER, 13, 13, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_store_g", BuildingType.GOLD_STORAGE, 8, 14, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_9_store_m", BuildingType.MANA_STORAGE, 14, 8, 4)
                )
            ),
            // Campaign 10: The Apex Bastion (Citadel Level 6)
            CampaignLevel(
                levelIndex = 10,
                nameEn = "The Apex Bastion",
                nameFa = "سنگر نهایی کینگزفروج",
                citadelLevel = 6,
                rewardGold = 50000,
                rewardEssence = 50000,
                rewardGems = 50,
                buildings = listOf(
                    BaseCodeSerializer.createBattleBuilding("cmp_10_citadel", BuildingType.CITADEL, 11, 11, 6),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_cannon_1", BuildingType.CANNON_TOWER, 6, 8, 5),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_cannon_2", BuildingType.CANNON_TOWER, 16, 8, 5),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_magic_1", BuildingType.MAGIC_TOWER, 6, 14, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_magic_2", BuildingType.MAGIC_TOWER, 16, 14, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_mortar", BuildingType.MORTAR, 11, 6, 4),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_air_mine", BuildingType.SEEKING_AIR_MINE, 11, 16, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_bomb", BuildingType.ARCANE_BOMB, 9, 13, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_spring", BuildingType.SPRING_TRAP, 13, 9, 2),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_store_g", BuildingType.GOLD_STORAGE, 8, 8, 5),
                    BaseCodeSerializer.createBattleBuilding("cmp_10_store_m", BuildingType.MANA_STORAGE, 14, 14, 5)
                )
            )
        )
    }

    /**
     * Matches on levelIndex, not list position, so getLevel(1) returns Goblin Outpost, which sits
     * at position 0. Any index outside 1 to 10, such as 0, -1 or 11, matches nothing and yields
     * null, so callers must handle the null. find stops at the first match, so if a duplicate
     * levelIndex were ever added, the later entry could never be returned.
     */
    fun getLevel(index: Int): CampaignLevel? {
        // Each lookup calls getLevels, so all ten levels and every one of their buildings are
        // built before the linear search runs. For index 10, the search checks all ten entries
        // before matching the last one.
        return getLevels().find { it.levelIndex == index }
    }
}
