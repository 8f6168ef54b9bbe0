/*
 * Drives the app's screens through their test tags as a player would, then reads the view model's
 * state to confirm what each tap did. The battle tests advance the main looper in 100 ms steps so
 * the simulation runs, and the replay test also moves the Compose clock so playback advances.
 * Inside each test the taps follow the screen flow, because each tap needs the screen opened by
 * the one before it.
 */
package com.example.ui

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.example.AppTest
import com.example.model.CampaignLevels
import com.example.model.CitadelProgressionTable
import com.example.model.TroopType
import com.example.model.TrophyLeagueTier
import com.example.ui.screens.SelectedDeployable
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

// The screens and dialogs that only MainActivity opens, each reached the way the player reaches it.
class NewScreensTest : AppTest() {
    @Test
    fun aBattleDeploysATroopWhereTheFieldIsTappedAndEndsWithAResultPanel() {
        tap("nav_battle_tab")
        tap("btn_start_attack")
        tap("btn_deploy_siege", scroll = true)
        // The field's centre shows the grid's centre under the default camera.
        app.onNodeWithTag("battlefield").performTouchInput { click(center) }
        // The unit joins the fight at the next simulation step (0.1 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        await { it.deployedBattleUnits.isNotEmpty() }
        val unit = state.deployedBattleUnits.single()
        assertEquals(TroopType.SIEGE, unit.troopType)
        // Both grid coordinates must fall within one cell of 12, the grid's centre.
        assertEquals(12f, unit.x, 1f)
        assertEquals(12f, unit.y, 1f)

        tap("btn_end_battle")
        app.onNodeWithTag("battle_result_panel").assertIsDisplayed()
        tap("btn_battle_return")
        // Leaving the result panel goes back to scouting.
        assertTrue(state.isScouting)
    }

    @Test
    fun aReplayPlaysToWhereItsBattleEndedAndStopsOnTheStoredHashAlsoAfterARestart() {
        val vm = app.activity.viewModel
        tap("nav_battle_tab")
        // Six siege engines win by themselves at tick 430; the second battle is ended by hand at tick 36.
        for (endByHand in listOf(false, true)) {
            // Starting the attack and deploying run on the UI thread; the six siege engines go to
            // x 5, at y 8 to 13.
            app.runOnUiThread {
                vm.startAttack()
                repeat(6) { vm.deployUnit(SelectedDeployable.Troop(TroopType.SIEGE), 5f, 8f + it) }
            }
            // 2000 steps of 100 ms allow 200 s of simulation, well past the win at tick 430, while
            // 36 steps give the hand-ended battle its 36 ticks.
            repeat(if (endByHand) 36 else 2000) {
                // Once a result exists, the remaining steps do nothing, so the looper is never
                // advanced past the battle's end.
                if (state.battleResult == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            if (endByHand) app.runOnUiThread { vm.endBattle() }
            // Each battle stores one replay, so after the second battle there must be two.
            await { it.battleResult != null && it.battleReplays.size == (if (endByHand) 2 else 1) }
            tap("btn_battle_return")
        }
        for (replay in state.battleReplays) {
            tap("btn_play_replay_${replay.id}", scroll = true)
            await { it.currentReplay == replay }
            tap("btn_replay_speed")
            tap("btn_replay_speed")
            // The hash is shown in upper-case hex; for example, a hash of 255 reads "Rolling Hash:
            // 0xFF".
            val stored = "Rolling Hash: 0x${replay.finalHash.toString(16).uppercase()}"
            // Played through, then once more after a restart.
            for (run in 1..2) {
                // The second run restarts the replay from the beginning and must reach the same
                // hash again.
                if (run == 2) tap("btn_replay_restart")
                app.waitUntil(30_000) { app.onAllNodesWithText(stored).fetchSemanticsNodes().isNotEmpty() }
                // Five more seconds of clock time pass after the hash appears, and the text must
                // still be shown, so playback stopped on that hash.
                app.mainClock.advanceTimeBy(5_000)
                app.onNodeWithText(stored).assertIsDisplayed()
            }
            tap("btn_exit_replay")
        }
    }

    @Test
    fun aCampaignLevelStartsABattleOnItsBase() {
        tap("nav_battle_tab")
        tap("btn_open_campaign")
        tap("btn_attack_campaign_1")
        val level = CampaignLevels.getLevel(1)!!
        // Tapping a level makes its base the opponent and closes the campaign screen, but the
        // attack has not started yet.
        assertTrue(state.isCampaignBattle && !state.showCampaignScreen)
        app.onNodeWithTag("opponent_name").assertTextEquals(level.nameEn)
        tap("btn_start_attack")
        assertFalse(state.isScouting)
        // The battle's buildings match the level's, with the same ids in the same order.
        assertEquals(level.buildings.map { it.id }, state.battleBuildings.map { it.id })
    }

    @Test
    fun aBadBaseCodeShowsItsErrorAndARenamedSlotShowsItsName() {
        tap("btn_start_base_edit")
        tap("btn_share_layout")
        // An exported code carries the "KF1:" prefix. The import below keeps that prefix but
        // follows it with a body that is not a code.
        app.onNodeWithTag("exported_base_code").assertTextContains("KF1:", substring = true)
        app.onNodeWithTag("base_code_input").performTextInput("KF1:not-a-code")
        tap("btn_import_base_code")
        await { it.baseCodeImportError != null }
        // The field shows the stored error text exactly.
        app.onNodeWithTag("base_code_import_error").assertTextEquals(state.baseCodeImportError!!)
        tap("btn_close_base_code")

        tap("btn_open_layouts")
        tap("btn_rename_slot_2")
        app.onNodeWithTag("layout_slot_name_input").performTextClearance()
        app.onNodeWithTag("layout_slot_name_input").performTextInput("Farm Keep")
        tap("btn_confirm_rename_slot")
        // Waits for the slot name to be saved before checking that the screen shows it.
        await { s -> s.layoutSlots.any { it.slotIndex == 2 && it.name == "Farm Keep" } }
        app.onNodeWithText("Farm Keep").assertIsDisplayed()
    }

    @Test
    fun theLeaderboardListsThePlayerAndAChallengeFightsThatEntry() {
        tap("btn_open_leaderboard", scroll = true)
        app.onNodeWithText("You (Commander)").assertIsDisplayed()
        // Challenging an entry switches to the battle tab with that entry as the opponent.
        tap("btn_challenge_leaderboard_1")
        assertEquals("battle", state.currentTab)
        app.onNodeWithTag("opponent_name").assertTextEquals("Lord Malakor")
    }

    @Test
    fun theLeagueAndCitadelDialogsOpenFromTheirBadges() {
        tap("trophy_league_badge", scroll = true)
        // The dialog names the league that matches the village's current trophy count.
        app.onNodeWithText(TrophyLeagueTier.getLeagueForTrophies(state.village.trophies).displayNameEn).assertIsDisplayed()
        tap("btn_close_league_dialog")
        assertFalse(state.showLeagueDialog)

        tap("citadel_progression_badge", scroll = true)
        // The tier title may sit inside longer text and below the visible area, hence the
        // substring match and the scroll.
        app.onNodeWithText(CitadelProgressionTable.getTier(state.village.citadelLevel).title, substring = true).performScrollTo().assertIsDisplayed()
    }
}
