/*
 * Shows a card for a five-step tutorial, with a title and step counter, a skip button, the
 * localized text for the current step and an advance button, and shows nothing when the step is
 * outside 1 to 5. The composable keeps no state of its own: the caller owns currentStep and must
 * change it in response to the two callbacks, and the banner then recomposes to the new step or
 * disappears. Every string except the advance label is resolved through Strings.get for
 * currentLang.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Castle
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.AppLanguage
import com.example.model.Strings
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

/**
 * The caller's modifier comes first in the chain, so the full width, outer padding and test tag
 * are always added after whatever the caller passes.
 */
@Composable
fun TutorialBanner(
    currentStep: Int,
    currentLang: AppLanguage,
    onSkipTutorial: () -> Unit,
    onAdvanceTutorial: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only steps 1..5 show the banner
    if (currentStep !in 1..5) return

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 8.dp)
            .testTag("tutorial_banner"),
        color = SlateDark.copy(alpha = 0.98f),
        tonalElevation = 10.dp,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.5.dp, ForgeGold)
    ) {
        Column(
            modifier = Modifier.padding(14.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A 28dp gold-tinted square with the advisor's castle icon sits next to the title.
                    Surface(
                        modifier = Modifier.size(28.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = ForgeGold.copy(alpha = 0.2f)
                    ) {
                        // The content description is null because the title text next to the icon
                        // already carries the meaning.
                        Icon(Icons.Default.Castle, contentDescription = null, tint = ForgeGold, modifier = Modifier.padding(4.dp))
                    }
                    Spacer(Modifier.width(8.dp))
                    // The step count is built from currentStep and a fixed total, so step 3 shows
                    // "(3/5)". This 5 must stay in step with the range check above and the when
                    // branches below.
                    Text(
                        text = "${Strings.get("tutorial_title", currentLang)} (${currentStep}/5)",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = ForgeGoldLight
                    )
                }

                // Skipping only calls onSkipTutorial. The banner hides itself only after the
                // caller sets currentStep outside 1..5.
                TextButton(
                    onClick = onSkipTutorial,
                    modifier = Modifier.testTag("btn_skip_tutorial"),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp)
                ) {
                    Text(
                        text = Strings.get("tutorial_skip", currentLang),
                        fontSize = 11.sp,
                        color = SlateTextMuted
                    )
                }
            }
            
            Spacer(Modifier.height(8.dp))
            
            // Each step picks its own string key, so step 4 reads "tutorial_step4". The early
            // return means the else branch is not reached today. It would fall back to the step 1
            // text if the range check were widened without adding keys.
            val stepDescKey = when (currentStep) {
                1 -> "tutorial_step1"
                2 -> "tutorial_step2"
                3 -> "tutorial_step3"
                4 -> "tutorial_step4"
                5 -> "tutorial_step5"
                else -> "tutorial_step1"
            }
            
            Text(
                text = Strings.get(stepDescKey, currentLang),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                color = TextLight,
                lineHeight = 18.sp
            )

            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Advancing only calls onAdvanceTutorial. If the caller moves from step 5 to 6,
                // the next composition returns early and the banner is gone.
                FilledTonalButton(
                    onClick = onAdvanceTutorial,
                    modifier = Modifier.testTag("btn_advance_tutorial"),
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = ForgeGold,
                        contentColor = SlateNight
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                ) {
                    // This label is a fixed literal rather than a Strings.get lookup, so it stays
                    // the same whatever currentLang is.
                    Text(
                        text = "Got it / Next",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
