package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.viewmodel.GameUiState
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * MainActivity as the app starts it, on an empty database (emptied before the activity starts),
 * waited on until the seed is shown.
 */
// A tall phone screen; the width stays at the default 320dp, since a wider one stalls dialogs
// holding a text field under Robolectric (robolectric#8460).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
abstract class AppTest {
    val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            freshDatabase(ApplicationProvider.getApplicationContext())
        }
    }).around(app)

    val state: GameUiState get() = app.activity.viewModel.uiState.value

    fun await(done: (GameUiState) -> Boolean) {
        app.waitUntil(5_000) { done(state) }
        app.waitForIdle()
    }

    /** Clicks the node tagged [tag], first scrolling it into view when it sits in a scrolling row. */
    fun tap(tag: String, scroll: Boolean = false) {
        app.onNodeWithTag(tag).apply { if (scroll) performScrollTo() }.performClick()
        app.waitForIdle()
    }

    fun back() {
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForIdle()
    }

    @Before
    fun seeded() = await { it.buildings.isNotEmpty() && it.resources.totalBuilders > 0 }
}
