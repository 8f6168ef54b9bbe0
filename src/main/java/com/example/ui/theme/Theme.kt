/*
 * Builds one dark Material 3 color scheme from the palette constants and applies it to all
 * content. While composing, it also sets the host window to draw edge to edge and colors the
 * status and navigation bars with the background color.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView

/**
 * Each on-color is the text and icon color for its base, so dark SlateNight sits on bright
 * ForgeGold.
 */
private val KingdomsForgeColorScheme = darkColorScheme(
    primary = ForgeGold,
    onPrimary = SlateNight,
    primaryContainer = ForgeGoldDark,
    onPrimaryContainer = ForgeGoldLight,

    secondary = ManaCyan,
    onSecondary = SlateNight,
    secondaryContainer = ManaCyanDark,
    onSecondaryContainer = ManaCyanLight,

    tertiary = CrystalPurple,
    onTertiary = SlateNight,

    background = SlateNight,
    onBackground = TextLight,

    surface = SlateSurface,
    onSurface = TextLight,
    surfaceVariant = SlateDark,
    onSurfaceVariant = SlateTextMuted,

    error = CombatRed,
    onError = TextLight,

    outline = SlateBorder
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = true,
    // Dynamic color is not used; the custom scheme always applies
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Edit mode (previews) has no real activity window to change, so this step is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar settings are applied again
        // on every recomposition.
        SideEffect {
            // When the context is not an Activity, the cast yields null and the window changes are
            // skipped.
            val window = (view.context as? android.app.Activity)?.window
            window?.let {
                // With false, content is laid out behind the system bars.
                androidx.core.view.WindowCompat.setDecorFitsSystemWindows(it, false)
                it.statusBarColor = SlateNight.toArgb()
                it.navigationBarColor = SlateNight.toArgb()
            }
        }
    }

    MaterialTheme(
        colorScheme = KingdomsForgeColorScheme,
        typography = Typography,
        content = content
    )
}
