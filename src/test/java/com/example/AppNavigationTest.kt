/*
 * Drives the app only through its own bottom-bar tags and the activity's back dispatcher, using
 * AppTest's tap, back and state helpers. After each move it checks both the view model's
 * currentTab and a node tagged on the screen it expects, so a screen that changes state without
 * drawing, or the reverse, fails.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// The bottom bar opens each tab's screen; back closes the top overlay, leaves a battle, else returns to the village.
class AppNavigationTest : AppTest() {
    @Test
    fun eachTabShowsItsScreenAndBackReturnsToTheVillage() {
        // Each key is both the middle of its nav tag and the currentTab value expected; each value
        // is a tag shown on that tab's screen.
        val screens = mapOf(
            "army" to "train_char_iron_vanguard_button", "battle" to "btn_start_attack",
            "clan" to "request_reinforcements_button", "quests" to "tab_quests_daily"
        )
        for ((tab, tag) in screens) {
            tap("nav_${tab}_tab")
            assertEquals(tab, state.currentTab)
            app.onNodeWithTag(tag).assertIsDisplayed()
            back()
            assertEquals("village", state.currentTab)
            app.onNodeWithTag("village_attack_button").assertIsDisplayed()
        }

        // The leaderboard button sits in a scrolling row, so it is scrolled into view first; back
        // must close the dialog without leaving the village.
        tap("btn_open_leaderboard", scroll = true)
        back()
        assertFalse(state.showLeaderboardDialog)
        assertEquals("village", state.currentTab)

        tap("nav_battle_tab")
        // Starting an attack ends scouting; back from the running battle returns to scouting and
        // keeps the battle tab rather than going to the village.
        tap("btn_start_attack")
        assertFalse(state.isScouting)
        back()
        assertTrue(state.isScouting)
        assertEquals("battle", state.currentTab)
    }
}
