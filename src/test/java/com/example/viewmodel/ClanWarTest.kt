/*
 * Runs one clan war end to end against a seeded view model, reading the database directly after
 * each step. View model calls are not awaited, so each is followed by settle until its effect
 * shows in the row or the UI state. The phases must come in order: donation, battle phase, two
 * attacks, conclusion, then claim.
 */
package com.example.viewmodel

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.example.data.dao.ClanWarDao
import com.example.model.ClanWarPhase
import com.example.model.ClanWarStateData
import com.example.model.TroopType
import com.example.ui.screens.SelectedDeployable
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClanWarTest {
    private val vm = seededViewModel()

    @After
    fun tearDown() = vm.viewModelScope.cancel()

    private fun war() = vm.db { getActiveClanWarSync() }
    private fun village() = vm.db { villageFlow.first()!! }

    private fun attackAndWin(index: Int) {
        vm.attackWarBase(index)
        vm.settle { vm.uiState.value.currentTab == "battle" }
        vm.startAttack()
        // Twelve siege engines along y 4 (x 4 to 15) and twenty pyromancers down x 4. The y value
        // it % 14 wraps, giving 4 to 17 and then 4 to 9.
        repeat(12) { vm.deployUnit(SelectedDeployable.Troop(TroopType.SIEGE), 4f + it, 4f) }
        repeat(20) { vm.deployUnit(SelectedDeployable.Troop(TroopType.PYRO), 4f, 4f + it % 14) }
        // Up to 300 s of simulation in 100 ms steps; once a result exists, the remaining steps do
        // nothing.
        repeat(3000) {
            if (vm.uiState.value.battleResult != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // Each war attack must win with three stars for the totals checked below to hold.
        assertEquals(3, vm.uiState.value.battleResult!!.stars)
        vm.settle()
        vm.returnFromBattle()
    }

    @Test
    fun warRunsFromPreparationToAClaimedBonusThatPaysOnce() {
        assertEquals(ClanWarStateData(), vm.uiState.value.clanWarState)
        assertNull(war())
        val camp = vm.db { troopsFlow.first().first { it.troopName == TroopType.VANGUARD.name }.countInCamp }

        vm.donateWarGarrison()
        vm.settle { war() != null }
        // One vanguard is donated, counted by its housing space, and taken from the camp.
        assertEquals(TroopType.VANGUARD.housingSpace, war()!!.garrisonDonated)
        assertEquals(camp - 1, vm.db { troopsFlow.first().first { it.troopName == TroopType.VANGUARD.name }.countInCamp })

        vm.startWarBattlePhase()
        vm.settle { war()!!.state == ClanWarPhase.BATTLE.name }
        vm.settle { vm.uiState.value.clanWarState.phase == ClanWarPhase.BATTLE }
        val trophies = village().trophies
        attackAndWin(5)
        attackAndWin(4)
        vm.settle { war()!!.attacksUsed == 2 }
        // Attacks on 5 and 4 fill the last two of five entries, so attackWarBase counts from 1,
        // while enemyBases below counts from 0.
        assertEquals("0,0,0,3,3", war()!!.baseStarsCsv)
        assertEquals(6, war()!!.playerStars)
        // War attacks leave the trophy count unchanged.
        assertEquals(trophies, village().trophies)
        vm.settle { vm.uiState.value.clanWarState.attacksUsed == 2 }
        assertTrue(vm.uiState.value.clanWarState.enemyBases[4].isDefeated)
        vm.attackWarBase(3) // no attack left
        vm.settle()
        assertNull(vm.uiState.value.warBaseIndex)

        vm.concludeWar()
        vm.settle { war()!!.state == ClanWarPhase.ENDED.name }
        vm.settle { vm.uiState.value.clanWarState.phase == ClanWarPhase.ENDED }
        // Gold and mana are set to zero so the claim's payment shows up as positive values.
        vm.db { updateVillage(villageFlow.first()!!.copy(gold = 0, mana = 0)) }
        vm.claimWarLoot()
        vm.settle { war() == null }
        // The war row remains, now marked finished, under the default war id.
        assertEquals(ClanWarDao.FINISHED_STATE, vm.db { db.clanWarDao().getClanWarSync(ClanWarStateData().warId)!!.state })
        val paid = village()
        assertTrue(paid.gold > 0 && paid.mana > 0)
        // The finished war is no longer active: the screen is back to a new war and a claim pays nothing.
        vm.settle { vm.uiState.value.clanWarState == ClanWarStateData() }
        // A second claim finds no active war and leaves the village unchanged.
        vm.claimWarLoot()
        vm.settle()
        assertEquals(paid, village())
    }
}
