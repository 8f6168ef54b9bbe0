/*
 * Exercises the view model's battle flows, using a fresh seeded instance for each test. The flows
 * covered are attacks and their stored replays, campaign progress and rewards, shared-code and
 * self sieges that pay nothing, hero recovery, opponent scouting and deployment rules. The battle
 * timer runs on the main looper, so fight advances it in 100 ms steps until a result appears.
 * settle waits until a write's effect shows before rows are read, and each view model's scope is
 * cancelled after its test.
 */
package com.example.viewmodel

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.example.data.GameConfig
import com.example.model.BattleCommandType
import com.example.model.BattleReplaySerializer
import com.example.model.BattleSimulator
import com.example.model.CampaignLevels
import com.example.model.LeaderboardEntry
import com.example.model.SpellType
import com.example.model.TroopType
import com.example.ui.screens.SelectedDeployable
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameViewModelBattleTest {
    private lateinit var vm: GameViewModel

    @Before
    fun setUp() {
        // A new view model for each test, so no state carries over from one test to the next.
        vm = seededViewModel()
    }

    @After
    fun tearDown() = vm.viewModelScope.cancel()

    private fun village() = vm.db { villageFlow.first()!! }
    private fun campCount(type: TroopType) = vm.db { troopsFlow.first().first { it.troopName == type.name }.countInCamp }
    /**
     * Places count troops in a column at x 5, with y from 8 to 8 + count - 1.
     */
    private fun deployTroops(type: TroopType, count: Int) = repeat(count) { vm.deployUnit(SelectedDeployable.Troop(type), 5f, 8f + it) }

    /** Lets the battle timer run until the simulation has ended the battle. */
    private fun fight() {
        // At most 200 s of battle time; returns as soon as a result is set.
        repeat(2000) {
            if (vm.uiState.value.battleResult != null) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun attackRunsToAResultAndItsReplayReplaysToTheStoredHash() {
        val trophies = village().trophies
        vm.startAttack()
        deployTroops(TroopType.SIEGE, 6)
        vm.deployUnit(SelectedDeployable.Hero, 5f, 12f)
        fight()
        val result = vm.uiState.value.battleResult!!
        vm.settle { vm.uiState.value.battleLogs.isNotEmpty() }
        // Below the 180 s the timer starts from, so the timer ran.
        assertTrue(vm.uiState.value.battleSecondsRemaining < 180)
        assertEquals(trophies + result.trophyChange, village().trophies)
        // The six deployed siege engines are taken from the camp, leaving 94.
        assertEquals(94, campCount(TroopType.SIEGE))

        val log = vm.uiState.value.battleLogs.single()
        assertEquals(result.stars, log.stars)
        val replay = vm.db { getReplayById(log.id)!! }
        val commands = BattleReplaySerializer.deserializeCommands(replay.commandsJson)
        // Six troops plus the hero make seven recorded commands.
        assertEquals(7, commands.size)
        // Rebuilds the battle from its stored buildings, commands and seed, then steps it to the
        // end; it must reach the stored hash.
        val sim = BattleSimulator(BattleReplaySerializer.deserializeBuildings(replay.initialBuildingsJson), commands, replay.seed)
        var state = sim.createInitialState()
        while (!state.isEnded) state = sim.step(state)
        assertEquals(replay.finalHash, state.computeStateHash())

        vm.playBattleReplay(log.id)
        vm.settle { vm.uiState.value.currentReplay?.id == log.id }
    }

    @Test
    fun campaignWinStoresStarsUnlocksTheNextLevelAndPaysItsRewardOnce() {
        // Locks level 2 in the stored progress, so the start below is refused and no campaign
        // battle begins.
        vm.db { updateCampaignProgress(campaignProgressFlow.first().first { it.levelIndex == 2 }.copy(isUnlocked = false)) }
        vm.settle { vm.uiState.value.campaignProgress.any { it.levelIndex == 2 && !it.isUnlocked } }
        vm.startCampaignBattle(CampaignLevels.getLevel(2)!!)
        assertFalse(vm.uiState.value.isCampaignBattle)

        val before = village()
        val level = CampaignLevels.getLevel(1)!!
        vm.setShowCampaignScreen(true)
        vm.startCampaignBattle(level)
        assertEquals("battle", vm.uiState.value.currentTab)
        assertFalse(vm.uiState.value.showCampaignScreen)
        assertEquals(level.buildings, vm.uiState.value.currentOpponent.buildings)
        vm.startAttack()
        deployTroops(TroopType.SIEGE, 8)
        fight()
        assertTrue(vm.uiState.value.battleResult!!.isWin)
        // Progress is indexed by list position from 0: index 1 (level 2) is unlocked and index 0
        // (level 1) has its reward claimed.
        vm.settle { vm.uiState.value.campaignProgress.let { p -> p[1].isUnlocked && p[0].rewardClaimed } }
        assertTrue(vm.uiState.value.campaignProgress[0].starsEarned > 0)
        // The level's gem reward is paid in crystals, and a campaign win leaves trophies as they
        // were.
        assertEquals(before.crystals + level.rewardGems, village().crystals)
        assertEquals(before.trophies, village().trophies)
    }

    @Test
    fun siegesOfASharedCodeOrTheOwnBaseStoreNoLootOrTrophies() {
        // A malformed code sets an import error and starts no sandbox.
        vm.startOfflineArena("KF1:not-a-code")
        assertNotNull(vm.uiState.value.baseCodeImportError)
        assertFalse(vm.uiState.value.isSandbox)
        vm.setShowShareLayoutDialog(true)
        // Opening the share dialog fills exportedBaseCode. Importing that code of the player's own
        // base gives a sandbox with as many buildings as the village.
        vm.startOfflineArena(vm.uiState.value.exportedBaseCode)
        assertTrue(vm.uiState.value.isSandbox)
        assertEquals(vm.uiState.value.buildings.size, vm.uiState.value.currentOpponent.buildings.size)

        val trophies = village().trophies
        vm.startSelfSiegeTest()
        assertTrue(vm.uiState.value.isSelfSiege && !vm.uiState.value.isSandbox)
        vm.startAttack()
        deployTroops(TroopType.SIEGE, 6)
        // Runs 30 s of battle, then ends it by hand.
        repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        vm.endBattle()
        vm.settle()
        val result = vm.uiState.value.battleResult!!
        // A self siege yields no loot, no trophy change and no battle log.
        assertTrue(result.goldLooted == 0 && result.manaLooted == 0 && result.trophyChange == 0)
        assertEquals(trophies, village().trophies)
        assertTrue(vm.db { battleLogsFlow.first() }.isEmpty())
    }

    @Test
    fun aHeroThatLostHpRecoversOneSecondPerHpBeforeItFightsAgain() {
        vm.startAttack()
        vm.deployUnit(SelectedDeployable.Hero, 8f, 10f)
        fight()
        val unit = vm.uiState.value.deployedBattleUnits.single { it.isHero }
        // HP can fall below zero, so it is clamped first. For example, max 1000 and current -50
        // give 1000 lost hp, which means 1000 s of recovery.
        val lostHp = (unit.maxHp - unit.currentHp.coerceAtLeast(0f)).toLong()
        assertTrue(lostHp > 0)
        vm.settle { vm.uiState.value.hero.recoverySecondsRemaining > 0 }
        val row = vm.db { heroesFlow.first().single { it.heroId == "hero_valerius" } }
        assertEquals(unit.currentHp.coerceAtLeast(0f).toInt(), row.currentHp)
        // Recovery ends one second per lost hp from now, allowing 5 s for the test's own running
        // time.
        assertEquals((System.currentTimeMillis() + lostHp * 1000).toDouble(), row.recoveryEndTimestamp.toDouble(), 5000.0)

        vm.returnFromBattle()
        vm.startAttack()
        vm.deployUnit(SelectedDeployable.Hero, 5f, 12f)
        // While the hero recovers, its deploy is refused.
        assertFalse(vm.uiState.value.battleHeroDeployed)
        vm.returnFromBattle()
        // Instant recovery clears the wait, so the next deploy is accepted.
        vm.instantRecoverHero("hero_valerius")
        vm.settle { vm.uiState.value.hero.recoverySecondsRemaining == 0 }
        vm.startAttack()
        vm.deployUnit(SelectedDeployable.Hero, 5f, 12f)
        assertTrue(vm.uiState.value.battleHeroDeployed)
    }

    @Test
    fun scoutingCyclesOpponentsForGoldAndAChallengeFightsThatEntry() {
        val gold = village().gold
        vm.nextOpponent()
        vm.settle { vm.uiState.value.opponentIndex == 1 }
        assertEquals(GameConfig.getInitialOpponents()[1], vm.uiState.value.currentOpponent)
        // Each scout costs 100 gold.
        assertEquals(gold - 100, village().gold)
        vm.db { updateVillage(village().copy(gold = 99)) }
        vm.settle { vm.uiState.value.resources.gold == 99 }
        // With only 99 gold the next scout is refused, so the index stays 1 and gold stays 99.
        vm.nextOpponent()
        vm.settle()
        assertEquals(1, vm.uiState.value.opponentIndex)
        assertEquals(99, village().gold)
        vm.setShowLeaderboardDialog(true)
        vm.challengeLeaderboardOpponent(LeaderboardEntry(3, "Rival", "Clan", 900, 3))
        val s = vm.uiState.value
        // The challenged opponent takes the entry's name and trophies and gets a base to attack.
        assertTrue(s.currentOpponent.name == "Rival" && s.currentOpponent.trophies == 900 && s.currentOpponent.buildings.isNotEmpty())
        assertTrue(s.currentTab == "battle" && !s.showLeaderboardDialog)
    }

    @Test
    fun deployRulesAndASecondEndBattleDoNothing() {
        vm.db { updateTroop(troopsFlow.first().first { it.troopName == "RAIDER" }.copy(countInCamp = 0)) }
        vm.settle { vm.uiState.value.troops.any { it.troopName == "RAIDER" && it.countInCamp == 0 } }
        val trophies = village().trophies
        vm.startAttack()
        // With no raiders in camp, nothing is recorded, and of the two hero deploys only the first
        // counts.
        vm.deployUnit(SelectedDeployable.Troop(TroopType.RAIDER), 5f, 5f)
        vm.deployUnit(SelectedDeployable.Hero, 5f, 6f)
        vm.deployUnit(SelectedDeployable.Hero, 5f, 7f)
        vm.deployUnit(SelectedDeployable.Spell(SpellType.HEAL), 6f, 6f)
        assertEquals(
            listOf(BattleCommandType.DEPLOY_HERO, BattleCommandType.CAST_SPELL),
            vm.recordedBattleCommands.map { it.commandType }
        )
        assertEquals(1, vm.uiState.value.brewedSpells.first { it.spellType == SpellType.HEAL }.count)

        vm.endBattle()
        // The second end does nothing: there is only one log and one 18-trophy loss.
        vm.endBattle()
        vm.settle()
        assertEquals(1, vm.db { battleLogsFlow.first() }.size)
        assertEquals(trophies - 18, village().trophies)
    }
}
