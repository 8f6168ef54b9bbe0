/*
 * Shows the campaign as a header bar, with a back button and a total star count, above a scrolling
 * list with one card per campaign level. The level list is built once and kept across
 * recompositions by remember. Each card finds the stored progress row whose levelIndex matches its
 * level. It then passes the unlock state and stars from that row, with the start callback and the
 * language, to CampaignCardContent. This screen only forwards taps: onClose leaves the screen and
 * onStartMission receives the level that was chosen.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.CampaignProgressEntity
import com.example.model.AppLanguage
import com.example.model.CampaignLevel
import com.example.model.CampaignLevels
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight

/**
 * The campaign levels, each with the stars earned; an unlocked level can be attacked. A level with
 * no stored progress row is locked, except level 1.
 */
@Composable
fun CampaignScreen(
    campaignProgress: List<CampaignProgressEntity>,
    lang: AppLanguage,
    onStartMission: (CampaignLevel) -> Unit,
    onClose: () -> Unit
) {
    // getLevels builds the bases anew on every call
    val levels = remember { CampaignLevels.getLevels() }

    Column(modifier = Modifier.fillMaxSize().background(SlateNight).testTag("campaign_screen")) {
        Surface(modifier = Modifier.fillMaxWidth(), color = SlateDark) {
            // statusBarsPadding keeps the header below the status bar, because the theme lets
            // content draw behind the system bars.
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onClose, modifier = Modifier.testTag("btn_close_campaign")) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = TextLight)
                }
                Spacer(modifier = Modifier.width(8.dp))
                Column {
                    Text("Campaign", color = TextLight, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // Sums starsEarned over every progress row and shows it against three stars
                    // per level; five levels with rows holding 3 and 2 stars read "⭐ 5 / 15".
                    Text(
                        "⭐ ${campaignProgress.sumOf { it.starsEarned }} / ${levels.size * 3}",
                        color = SlateTextMuted, fontSize = 12.sp
                    )
                }
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keys items by levelIndex so each card keeps its state with its level; LazyColumn
            // throws if two levels share a key.
            items(levels, key = { it.levelIndex }) { level ->
                val progress = campaignProgress.find { it.levelIndex == level.levelIndex }
                Surface(color = SlateSurface, shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, SlateBorder)) {
                    // With no matching row, level 1 is unlocked and every other level is locked,
                    // all with 0 stars; when a row exists it decides both values, even for level
                    // 1. find takes the first matching row, so any later duplicates are ignored.
                    CampaignCardContent(
                        isUnlocked = progress?.isUnlocked ?: (level.levelIndex == 1),
                        starsEarned = progress?.starsEarned ?: 0,
                        level = level,
                        onStartCampaignBattle = onStartMission,
                        currentLang = lang
                    )
                }
            }
        }
    }
}
