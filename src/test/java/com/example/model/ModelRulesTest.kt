/*
 * Tests the plain model rules with no Android runtime: base-code encoding and decoding, battle
 * simulation, and the citadel and league lookup tables. The two simulator tests either run whole
 * battles to compare outcomes or step a small state by hand to inspect unit targets and trap
 * flags.
 */
package com.example.model

import com.example.data.GameConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelRulesTest {
    @Test
    fun baseCodeRoundTripsAndRejectsBadCodes() {
        // The round trip keeps each building's type and tile but not its loot, and isTrap comes
        // back from the type alone.
        val base = GameConfig.getInitialOpponents().first().buildings
        val code = BaseCodeSerializer.encode(base)
        assertTrue(code.startsWith("KF1:"))
        val decoded = BaseCodeSerializer.decode(code)
        assertTrue(decoded.isValid)
        assertEquals(base.map { Triple(it.type, it.gridX, it.gridY) }, decoded.buildings.map { Triple(it.type, it.gridX, it.gridY) })
        assertEquals(0, decoded.buildings.sumOf { it.lootGold + it.lootMana })
        assertFalse(decoded.buildings.first { it.type == BuildingType.GOLD_MINE }.isTrap)
        assertTrue(decoded.buildings.first { it.type == BuildingType.SPIKE_TRAP }.isTrap)

        // A changed prefix, an empty base, a code cut short by eight characters and two buildings
        // on one tile must each decode as invalid.
        assertFalse(BaseCodeSerializer.decode("XX1:" + code.substring(4)).isValid)
        assertFalse(BaseCodeSerializer.decode(BaseCodeSerializer.encode(emptyList())).isValid)
        assertFalse(BaseCodeSerializer.decode(code.dropLast(8)).isValid)
        val clash = BaseCodeSerializer.encode(listOf(base[0], base[1].copy(gridX = base[0].gridX, gridY = base[0].gridY)))
        assertTrue(BaseCodeSerializer.decode(clash).errorMessage!!.contains("collision"))
    }

    @Test
    fun battleSimulatorRunsToADeterministicResult() {
        val buildings = GameConfig.getInitialOpponents().last().buildings
        // Twelve vanguards, t0 to t11, all deployed at (9, 5).
        val commands = (0 until 12).map {
            BattleCommand(it, BattleCommandType.DEPLOY_TROOP, "t$it", 9f, 5f, troopType = TroopType.VANGUARD)
        }
        // The same buildings, commands and seed must give an equal result and an equal hash.
        val (result, hash) = BattleSimulator(buildings, commands, seed = 7L).runToCompletion()
        val (again, hashAgain) = BattleSimulator(buildings, commands, seed = 7L).runToCompletion()
        assertEquals(result, again)
        assertEquals(hash, hashAgain)
        assertTrue(result.destructionPercent > 0)
        // A win is exactly one or more stars; it gains 30 trophies and a loss costs 18.
        assertEquals(if (result.stars > 0) 30 else -18, result.trophyChange)
        assertEquals(result.stars > 0, result.isWin)
        // With no commands nothing is destroyed and the battle is lost.
        val (idle, _) = BattleSimulator(buildings).runToCompletion()
        assertFalse(idle.isWin)
        assertEquals(0, idle.destructionPercent)
    }

    @Test
    fun citadelAndLeagueLookups() {
        // Tier lookups clamp: level 0 gives tier 1 and level 12 gives tier 10, which has no next
        // tier.
        assertEquals(1, CitadelProgressionTable.getTier(0).tier)
        assertEquals(10, CitadelProgressionTable.getTier(12).tier)
        assertEquals(4, CitadelProgressionTable.getNextTier(3)!!.tier)
        assertNull(CitadelProgressionTable.getNextTier(10))
        // Walls unlock somewhere between citadel levels 2 and 5.
        assertFalse(CitadelProgressionTable.isBuildingUnlocked(BuildingType.WALL, 1))
        assertTrue(CitadelProgressionTable.isBuildingUnlocked(BuildingType.WALL, 5))
        assertEquals(3, CitadelProgressionTable.getRequiredCitadelLevel(BuildingType.MORTAR))

        // Negative trophies fall into the lowest league; 1700 trophies sit halfway to the next
        // tier, and 9000 report full progress.
        assertEquals(TrophyLeagueTier.BRONZE_III, TrophyLeagueTier.getLeagueForTrophies(-5))
        assertEquals(TrophyLeagueTier.BRONZE_I, TrophyLeagueTier.getLeagueForTrophies(650))
        assertEquals(TrophyLeagueTier.GOLD_I, TrophyLeagueTier.getNextLeague(TrophyLeagueTier.GOLD_II))
        assertNull(TrophyLeagueTier.getNextLeague(TrophyLeagueTier.LEGEND))
        assertEquals(0.5f, TrophyLeagueTier.getProgressToNextTier(1700), 0.0001f)
        assertEquals(1f, TrophyLeagueTier.getProgressToNextTier(9000), 0.0001f)
    }

    @Test
    fun trapsAreNoTargetAndLeaveTheBasesOwnGarrisonAlone() {
        // Every building here carries no loot, so only targeting and traps are being tested.
        fun building(id: String, type: BuildingType, x: Int, y: Int, trap: Boolean = false, garrison: List<TroopType> = emptyList()) =
            BattleBuilding(id, type, x, y, 1000f, 1000f, 0f, 0f, lootGold = 0, lootMana = 0, isTrap = trap, garrisonTroops = garrison)
        // A trap three tiles away and the citadel eleven: the troop makes for the citadel.
        val sim = BattleSimulator(listOf(building("cit", BuildingType.CITADEL, 15, 4), building("trap", BuildingType.SPIKE_TRAP, 5, 8, trap = true)),
            listOf(BattleCommand(0, BattleCommandType.DEPLOY_TROOP, "t", 5.5f, 5.5f, troopType = TroopType.VANGUARD)))
        // One step is enough for the freshly deployed unit to pick its target.
        assertEquals("cit", sim.step(sim.createInitialState()).units.single().targetBuildingId)

        // An air raider (which no spike trap sees) draws the garrison out over a trap of its own base.
        val hall = building("hall", BuildingType.CLAN_HALL, 10, 10, garrison = listOf(TroopType.VANGUARD))
        val raid = BattleSimulator(listOf(hall, building("trap", BuildingType.SPIKE_TRAP, 12, 12, trap = true)),
            listOf(BattleCommand(0, BattleCommandType.DEPLOY_TROOP, "h", 15f, 15f, troopType = TroopType.HEALER)))
        // step returns a new state, so it is folded 30 times to advance the battle.
        var state = raid.createInitialState()
        repeat(30) { state = raid.step(state) }
        assertFalse(state.buildings.single { it.id == "trap" }.isTriggered)
    }
}
