/*
 * Checks the screen the app first opens on, after AppTest has waited for the seed to show. It
 * renders the activity's whole window into a bitmap saved as a PNG, then looks for one text chip
 * per seeded resource, built from the same state the screen reads. Native graphics mode lets the
 * drawing produce real pixels.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The README's start command: `mvn -B test -Dtest=AppStartTest` writes target/screenshots/village.png.
// A wider screen for the picture; this test opens no dialog (see AppTest).
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {
    @Test
    fun startsOnTheVillageWithTheSeededResources() {
        assertEquals("village", state.currentTab)
        // The bitmap takes the decor view's laid-out size, so it holds the full window including
        // the system bar area.
        val view = app.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        // mkdirs lets the write succeed on a clean build where target/screenshots does not exist
        // yet; the quality argument has no effect on lossless PNG.
        File("target/screenshots").mkdirs()
        File("target/screenshots/village.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val r = state.resources
        // For gold 600 of max 1000 the chip text is "600/1000"; crystals and trophies show bare
        // numbers. The same text can appear more than once, so the first match is taken and
        // scrolled into view.
        for (chip in listOf("${r.gold}/${r.maxGold}", "${r.mana}/${r.maxMana}", "${r.crystals}", "${r.trophies}", "${r.buildersAvailable}/${r.totalBuilders}")) {
            app.onAllNodesWithText(chip).onFirst().performScrollTo().assertIsDisplayed()
        }
        app.onNodeWithTag("village_attack_button").assertIsDisplayed()
    }
}
