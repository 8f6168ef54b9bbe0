/*
 * Holds the game's fixed balance tables as functions of building type and level, plus a set of
 * preset opponent bases. getBuildingSpec turns a type and level into hit points, upgrade cost,
 * build time, citadel requirement and any combat or storage figures. getDestructionWeight gives
 * each type its weight. getInitialOpponents builds three bases through createBattleBuilding, which
 * reads both tables, so each preset building starts with its spec's full health, damage, range and
 * weight. Nothing here keeps state, so each call builds new objects from the same formulas.
 */
package com.example.data

import com.example.model.BattleBuilding
import com.example.model.BuildingSpec
import com.example.model.BuildingType
import com.example.model.OpponentBase

/**
 * A singleton object, so callers reach the tables as GameConfig.getBuildingSpec(...) and so on
 * without creating an instance.
 */
object GameConfig {
    const val GRID_SIZE = 24
    const val MAX_BUILDERS = 5
    const val DEFAULT_BUILDERS = 2

    // Stats of a building type; the level is clamped to 1..10
    fun getBuildingSpec(type: BuildingType, level: Int): BuildingSpec {
        // Out-of-range input is not rejected: level 0 or -3 reads as level 1, and level 12 reads
        // as level 10, so asking past the top level returns level-10 figures again.
        val l = level.coerceIn(1, 10)
        // The when lists every BuildingType with no else branch, so a type added to the enum stops
        // this from compiling until it gets its own branch.
        return when (type) {
            // The citadel's level l requires the citadel at l - 1. At level 3 this gives 2700 HP,
            // 7500 gold, 55 seconds to build and a capacity of 7000.
            BuildingType.CITADEL -> BuildingSpec(
                type = type, level = l,
                maxHp = 1500 + (l * 400),
                upgradeCostGold = l * 2500,
                upgradeCostMana = 0,
                upgradeTimeSec = 10 + l * 15,
                reqCitadelLevel = l - 1,
                capacity = 1000 + (l * 2000)
            )
            // Gold producers are upgraded with mana, and mana producers with gold. At level 2 this
            // gives 560 HP, costs 600 mana, takes 28 seconds, and yields a capacity of 2900 and a
            // rate of 1400 per hour.
            BuildingType.GOLD_MINE -> BuildingSpec(
                type = type, level = l,
                maxHp = 400 + (l * 80),
                upgradeCostGold = 0,
                upgradeCostMana = l * 300,
                upgradeTimeSec = 8 + l * 10,
                reqCitadelLevel = 1,
                capacity = 500 + (l * 1200),
                productionRatePerHour = 600 + (l * 400)
            )
            // Matches the gold mine's capacity, rate and timing, but pays in gold and has lower
            // HP. Level 2 gives 530 HP for 600 gold.
            BuildingType.MANA_EXTRACTOR -> BuildingSpec(
                type = type, level = l,
                maxHp = 380 + (l * 75),
                upgradeCostGold = l * 300,
                upgradeCostMana = 0,
                upgradeTimeSec = 8 + l * 10,
                reqCitadelLevel = 1,
                capacity = 500 + (l * 1200),
                productionRatePerHour = 600 + (l * 400)
            )
            // Capacity grows by 4000 per level, so level 1 holds 7000 and level 10 holds 43000.
            // The upgrade is paid in mana.
            BuildingType.GOLD_STORAGE -> BuildingSpec(
                type = type, level = l,
                maxHp = 800 + (l * 150),
                upgradeCostGold = 0,
                upgradeCostMana = l * 500,
                upgradeTimeSec = 10 + l * 12,
                reqCitadelLevel = 1,
                capacity = 3000 + (l * 4000)
            )
            // Same figures as the gold storage, but the upgrade is paid in gold instead of mana.
            BuildingType.MANA_STORAGE -> BuildingSpec(
                type = type, level = l,
                maxHp = 800 + (l * 150),
                upgradeCostGold = l * 500,
                upgradeCostMana = 0,
                upgradeTimeSec = 10 + l * 12,
                reqCitadelLevel = 1,
                capacity = 3000 + (l * 4000)
            )
            // Sets no capacity or combat figures, so those fields keep whatever defaults
            // BuildingSpec declares.
            BuildingType.BARRACKS -> BuildingSpec(
                type = type, level = l,
                maxHp = 500 + (l * 100),
                upgradeCostGold = 0,
                upgradeCostMana = l * 450,
                upgradeTimeSec = 10 + l * 10,
                reqCitadelLevel = 1
            )
            // Capacity is 25 + 15 per level, so it is 40 at level 1 and 175 at level 10.
            BuildingType.ARMY_CAMP -> BuildingSpec(
                type = type, level = l,
                maxHp = 400 + (l * 70),
                upgradeCostGold = 0,
                upgradeCostMana = l * 600,
                upgradeTimeSec = 12 + l * 12,
                reqCitadelLevel = 1,
                capacity = 25 + (l * 15)
            )
            // Range stays at 5.5 tiles at every level, and only HP and damage scale. Level 3 gives
            // 960 HP and 46 damage per second.
            BuildingType.CANNON_TOWER -> BuildingSpec(
                type = type, level = l,
                maxHp = 600 + (l * 120),
                upgradeCostGold = l * 550,
                upgradeCostMana = 0,
                upgradeTimeSec = 10 + l * 12,
                reqCitadelLevel = 1,
                damagePerSecond = 22 + (l * 8),
                rangeTiles = 5.5f
            )
            // Sets isAirTarget, as does only the seeking air mine among the specs here. Range is
            // 6.5 tiles, and level 1 deals 35 damage per second.
            BuildingType.ARCHER_TOWER -> BuildingSpec(
                type = type, level = l,
                maxHp = 500 + (l * 100),
                upgradeCostGold = l * 650,
                upgradeCostMana = 0,
                upgradeTimeSec = 10 + l * 14,
                reqCitadelLevel = 1,
                damagePerSecond = 26 + (l * 9),
                rangeTiles = 6.5f,
                isAirTarget = true
            )
            // The first tower here that needs citadel level 2. It has splash and deals 46 damage
            // per second at level 1.
            BuildingType.MAGIC_TOWER -> BuildingSpec(
                type = type, level = l,
                maxHp = 650 + (l * 110),
                upgradeCostGold = l * 900,
                upgradeCostMana = 0,
                upgradeTimeSec = 15 + l * 15,
                reqCitadelLevel = 2,
                damagePerSecond = 34 + (l * 12),
                rangeTiles = 5.0f,
                isSplash = true
            )
            // Needs citadel level 3 and has the longest range here at 8 tiles. Its damage grows
            // slowest of the towers, from 27 at level 1 to 90 at level 10.
            BuildingType.MORTAR -> BuildingSpec(
                type = type, level = l,
                maxHp = 550 + (l * 90),
                upgradeCostGold = l * 1100,
                upgradeCostMana = 0,
                upgradeTimeSec = 18 + l * 16,
                reqCitadelLevel = 3,
                damagePerSecond = 20 + (l * 7),
                rangeTiles = 8.0f,
                isSplash = true
            )
            // HP grows by 350 per level, so level 10 has 4100 HP and costs 1500 gold over 22
            // seconds.
            BuildingType.WALL -> BuildingSpec(
                type = type, level = l,
                maxHp = 600 + (l * 350),
                upgradeCostGold = l * 150,
                upgradeCostMana = 0,
                upgradeTimeSec = 2 + l * 2,
                reqCitadelLevel = 1
            )
            // Ignores l: the spec always reports level 1 with zero cost and zero time, whatever
            // level was asked for.
            BuildingType.BUILDER_LODGE -> BuildingSpec(
                type = type, level = 1,
                maxHp = 300,
                upgradeCostGold = 0,
                upgradeCostMana = 0,
                upgradeTimeSec = 0,
                reqCitadelLevel = 1
            )
            // Paid in mana and gated behind citadel level 2. It sets no capacity or combat
            // figures.
            BuildingType.RESEARCH_HALL -> BuildingSpec(
                type = type, level = l,
                maxHp = 700 + (l * 120),
                upgradeCostGold = 0,
                upgradeCostMana = l * 800,
                upgradeTimeSec = 12 + l * 14,
                reqCitadelLevel = 2
            )
            // Every trap keeps 100 HP at every level. Spike damage is 200 at level 1 and 560 at
            // level 10.
            BuildingType.SPIKE_TRAP -> BuildingSpec(
                type = type, level = l,
                maxHp = 100,
                upgradeCostGold = l * 200,
                upgradeCostMana = 0,
                upgradeTimeSec = 4 + l * 4,
                reqCitadelLevel = 1,
                damagePerSecond = 160 + (l * 40),
                rangeTiles = 1.3f
            )
            // Sets a capacity of 15 + 3 per level and a 1.1-tile range, but no damage figure.
            BuildingType.SPRING_TRAP -> BuildingSpec(
                type = type, level = l,
                maxHp = 100,
                upgradeCostGold = l * 500,
                upgradeCostMana = 0,
                upgradeTimeSec = 6 + l * 4,
                reqCitadelLevel = 2,
                capacity = 15 + (l * 3),
                rangeTiles = 1.1f
            )
            // Deals 300 splash damage at level 1 within 2.5 tiles and needs citadel level 2.
            BuildingType.ARCANE_BOMB -> BuildingSpec(
                type = type, level = l,
                maxHp = 100,
                upgradeCostGold = l * 750,
                upgradeCostMana = 0,
                upgradeTimeSec = 8 + l * 5,
                reqCitadelLevel = 2,
                damagePerSecond = 250 + (l * 50),
                rangeTiles = 2.5f,
                isSplash = true
            )
            // Has the highest damage in the table at 700 at level 1, is flagged for air targets,
            // and needs citadel level 3.
            BuildingType.SEEKING_AIR_MINE -> BuildingSpec(
                type = type, level = l,
                maxHp = 100,
                upgradeCostGold = l * 1000,
                upgradeCostMana = 0,
                upgradeTimeSec = 10 + l * 6,
                reqCitadelLevel = 3,
                damagePerSecond = 600 + (l * 100),
                rangeTiles = 4.0f,
                isAirTarget = true
            )
            // Gold-paid with steep timing: level 1 takes 35 seconds and level 10 takes 215
            // seconds.
            BuildingType.CLAN_HALL -> BuildingSpec(
                type = type, level = l,
                maxHp = 1000 + (l * 200),
                upgradeCostGold = l * 1500,
                upgradeCostMana = 0,
                upgradeTimeSec = 15 + l * 20,
                reqCitadelLevel = 2
            )
            // Capacity is simply 2 + level, so it is 3 at level 1 and 12 at level 10.
            BuildingType.SPELL_FACTORY -> BuildingSpec(
                type = type, level = l,
                maxHp = 600 + (l * 150),
                upgradeCostGold = 0,
                upgradeCostMana = l * 1200,
                upgradeTimeSec = 14 + l * 16,
                reqCitadelLevel = 2,
                capacity = 2 + l
            )
            // Obstacles are fixed at level 1. A tree costs 500 gold to act on and a rock costs 500
            // mana, both taking 2 seconds.
            BuildingType.OBSTACLE_TREE -> BuildingSpec(
                type = type, level = 1,
                maxHp = 100,
                upgradeCostGold = 500,
                upgradeCostMana = 0,
                upgradeTimeSec = 2,
                reqCitadelLevel = 1
            )
            BuildingType.OBSTACLE_ROCK -> BuildingSpec(
                type = type, level = 1,
                maxHp = 100,
                upgradeCostGold = 0,
                upgradeCostMana = 500,
                upgradeTimeSec = 2,
                reqCitadelLevel = 1
            )
        }
    }

    // Share a building type counts toward a base's destruction
    fun getDestructionWeight(type: BuildingType): Float = when (type) {
        // The heaviest weight, equal to ten walls at 0.4f each.
        BuildingType.CITADEL -> 4.0f
        BuildingType.GOLD_MINE, BuildingType.MANA_EXTRACTOR -> 1.5f
        BuildingType.GOLD_STORAGE, BuildingType.MANA_STORAGE -> 2.5f
        BuildingType.CANNON_TOWER, BuildingType.ARCHER_TOWER -> 2.0f
        BuildingType.MAGIC_TOWER, BuildingType.MORTAR -> 2.0f
        BuildingType.WALL -> 0.4f
        BuildingType.BUILDER_LODGE -> 1.0f
        BuildingType.RESEARCH_HALL, BuildingType.CLAN_HALL, BuildingType.SPELL_FACTORY, BuildingType.BARRACKS, BuildingType.ARMY_CAMP -> 1.5f
        // Traps and obstacles all weigh 0f, so they add nothing to any weighted total built from
        // these values.
        BuildingType.SPIKE_TRAP, BuildingType.SPRING_TRAP, BuildingType.ARCANE_BOMB, BuildingType.SEEKING_AIR_MINE, BuildingType.OBSTACLE_TREE, BuildingType.OBSTACLE_ROCK -> 0f
    }

    // Preset opponent bases with fixed layouts
    fun getInitialOpponents(): List<OpponentBase> {
        // Builds a new list on every call. Each base puts its citadel at (10,10) with loot equal
        // to the base's availableGold and availableMana, while storages and mines carry their own
        // loot on top. Opponent 1 therefore spreads 7700 gold over its buildings against an
        // availableGold of 4500.
        return listOf(
            // Opponent 1: Ironclad Stronghold
            OpponentBase(
                name = "Ironclad Stronghold",
                citadelLevel = 2,
                trophies = 410,
                availableGold = 4500,
                availableMana = 4200,
                buildings = listOf(
                    createBattleBuilding("opp1_c", BuildingType.CITADEL, 10, 10, 2, 4500, 4200),
                    createBattleBuilding("opp1_can1", BuildingType.CANNON_TOWER, 7, 9, 2),
                    createBattleBuilding("opp1_can2", BuildingType.CANNON_TOWER, 14, 11, 2),
                    createBattleBuilding("opp1_arc1", BuildingType.ARCHER_TOWER, 10, 6, 2),
                    createBattleBuilding("opp1_gs", BuildingType.GOLD_STORAGE, 8, 12, 2, 2200, 0),
                    createBattleBuilding("opp1_ms", BuildingType.MANA_STORAGE, 12, 12, 2, 0, 2100),
                    createBattleBuilding("opp1_gm", BuildingType.GOLD_MINE, 6, 12, 2, 1000, 0),
                    createBattleBuilding("opp1_me", BuildingType.MANA_EXTRACTOR, 14, 8, 2, 0, 1000),
                    createBattleBuilding("opp1_bar", BuildingType.BARRACKS, 13, 14, 2),
                    createBattleBuilding("opp1_trap1", BuildingType.SPIKE_TRAP, 8, 10, 1)
                )
            ),
            // Opponent 2: Arcane Bastion
            OpponentBase(
                name = "Arcane Bastion",
                citadelLevel = 3,
                trophies = 620,
                availableGold = 7800,
                availableMana = 8200,
                buildings = listOf(
                    createBattleBuilding("opp2_c", BuildingType.CITADEL, 10, 10, 3, 7800, 8200),
                    createBattleBuilding("opp2_mag1", BuildingType.MAGIC_TOWER, 10, 6, 2),
                    createBattleBuilding("opp2_can1", BuildingType.CANNON_TOWER, 6, 10, 3),
                    createBattleBuilding("opp2_arc1", BuildingType.ARCHER_TOWER, 14, 10, 3),
                    createBattleBuilding("opp2_mor1", BuildingType.MORTAR, 10, 14, 2),
                    createBattleBuilding("opp2_gs", BuildingType.GOLD_STORAGE, 7, 7, 3, 3500, 0),
                    createBattleBuilding("opp2_ms", BuildingType.MANA_STORAGE, 13, 7, 3, 0, 3500),
                    createBattleBuilding("opp2_bar", BuildingType.BARRACKS, 7, 13, 3),
                    createBattleBuilding("opp2_camp", BuildingType.ARMY_CAMP, 13, 13, 3)
                )
            ),
            // Opponent 3: Shadow Redoubt
            OpponentBase(
                name = "Shadow Redoubt",
                citadelLevel = 1,
                trophies = 240,
                availableGold = 2500,
                availableMana = 2600,
                buildings = listOf(
                    createBattleBuilding("opp3_c", BuildingType.CITADEL, 10, 10, 1, 2500, 2600),
                    createBattleBuilding("opp3_can1", BuildingType.CANNON_TOWER, 8, 9, 1),
                    createBattleBuilding("opp3_arc1", BuildingType.ARCHER_TOWER, 12, 9, 1),
                    createBattleBuilding("opp3_gs", BuildingType.GOLD_STORAGE, 9, 12, 1, 1500, 0),
                    createBattleBuilding("opp3_ms", BuildingType.MANA_STORAGE, 11, 12, 1, 0, 1500)
                )
            )
        )
    }

    /**
     * Builds one undamaged battle building from the spec tables. No preset call passes isTrap, so
     * trap status comes from the type check below.
     */
    private fun createBattleBuilding(
        id: String,
        type: BuildingType,
        x: Int,
        y: Int,
        level: Int,
        lootGold: Int = 0,
        lootMana: Int = 0,
        isTrap: Boolean = false
    ): BattleBuilding {
        // Goes through getBuildingSpec, so its level clamp applies here too. A level-2 cannon gets
        // 840 HP, 38 damage per second and a 5.5-tile range.
        val spec = getBuildingSpec(type, level)
        // currentHp starts equal to maxHp. isTrap is forced true for the four trap types whatever
        // the flag says, so the flag can only add trap status to other types.
        return BattleBuilding(
            id = id,
            type = type,
            gridX = x,
            gridY = y,
            currentHp = spec.maxHp.toFloat(),
            maxHp = spec.maxHp.toFloat(),
            dps = spec.damagePerSecond.toFloat(),
            range = spec.rangeTiles,
            lootGold = lootGold,
            lootMana = lootMana,
            destructionWeight = getDestructionWeight(type),
            isTrap = isTrap || type == BuildingType.SPIKE_TRAP || type == BuildingType.SPRING_TRAP || type == BuildingType.ARCANE_BOMB || type == BuildingType.SEEKING_AIR_MINE
        )
    }
}
