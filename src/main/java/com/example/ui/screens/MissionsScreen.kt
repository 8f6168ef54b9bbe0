/*
 * Renders the quests and progression screen as a scaffold whose top bar holds a title and three
 * tabs, with the body switching between a daily-login calendar plus mission list, a season-pass
 * track, and an achievement list. All data arrives through parameters and every user action is
 * sent back through a callback, so this composable owns only the selected-tab index. Claimed
 * season tiers, premium status, login streak and last login day are all read from one optional
 * progression entity, and each falls back to an empty or zero value when that entity is null.
 * Daily-reward availability is worked out from the stored last login day and the current epoch
 * day, and it drives both the claim button and how the seven calendar cells are coloured.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.entity.AchievementEntity
import com.example.data.entity.MissionEntity
import com.example.data.entity.PlayerProgressionEntity
import com.example.model.AppLanguage
import com.example.model.ProgressionConfig
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * Shows missions, season tiers and achievements and reports claims upward without changing any
 * data itself. The parent must supply fresh entities after a claim for the screen to reflect it,
 * for example a disabled daily button or a newly claimed tier. The caller's modifier is applied to
 * whichever tab's list is showing, not to the Scaffold.
 */
@Composable
fun MissionsScreen(
    missions: List<MissionEntity>,
    achievements: List<AchievementEntity> = emptyList(),
    playerProgression: PlayerProgressionEntity? = null,
    seasonPoints: Int = 320,
    currentLang: AppLanguage,
    onClaimMission: (String) -> Unit,
    onClaimAchievement: (AchievementEntity) -> Unit = {},
    onClaimDailyReward: () -> Unit = {},
    onClaimSeasonReward: (Int, Boolean) -> Unit = { _, _ -> },
    onUnlockPremiumPass: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Index of the visible tab: 0 is daily and weekly, 1 is the season pass, 2 is achievements.
    // Plain remember keeps it across recompositions but not when the screen leaves composition, so
    // it starts again at 0.
    var selectedTab by remember { mutableIntStateOf(0) }

    // With no progression entity the CSV falls back to an empty string, so no season tier is
    // treated as claimed.
    val claimedTiersStr = playerProgression?.claimedSeasonTiersCsv ?: ""
    // Keyed on the CSV string, so the set is parsed again only when the stored claimed-tier text
    // changes, not on every recomposition.
    val claimedTiersSet = remember(claimedTiersStr) {
        ProgressionConfig.parseCsvToSet(claimedTiersStr)
    }
    // The explicit comparison with true turns the nullable Boolean into false when progression is
    // null or the flag is false.
    val isPremiumPassActive = playerProgression?.isPremiumSeasonPass == true

    // Whole days since the Unix epoch in UTC, using Long integer division by 86,400,000 ms. For
    // example, 1,700,000,000,000 ms gives 19675. It is remembered with no key, so it is computed
    // once when the screen enters composition and is not refreshed while it stays composed.
    val currentEpochDay = remember {
        System.currentTimeMillis() / (24 * 60 * 60 * 1000)
    }
    // Keyed on the stored last login day, so availability is recomputed when a claim updates that
    // day. A null progression passes 0L as the last login day.
    val isDailyRewardAvailable = remember(playerProgression?.lastDailyLoginEpochDay) {
        ProgressionConfig.isDailyRewardAvailable(
            playerProgression?.lastDailyLoginEpochDay ?: 0L,
            currentEpochDay
        )
    }
    // The streak defaults to 0 when progression is null.
    val currentStreak = playerProgression?.dailyLoginStreak ?: 0
    // Maps the streak onto a 1-based position in the seven-day cycle. Streak 0 gives day 1, streak
    // 6 gives day 7, streak 7 wraps back to day 1, and streak 9 gives day 3.
    val activeDailyDay = (currentStreak % 7) + 1

    // The top bar stays fixed while the body below it is swapped according to selectedTab. The
    // paddingValues passed to the body keep each list clear of the top bar.
    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                color = SlateDark,
                border = BorderStroke(1.dp, SlateBorder)
            ) {
                // Title text sits above the tab row inside one padded column of the top bar.
                Column(modifier = Modifier.padding(14.dp)) {
                    Text(
                        text = "Quests & Progression",
                        color = TextLight,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The container is transparent and the divider is removed so the tabs blend
                    // into the dark top bar. The indicator follows selectedTabIndex.
                    TabRow(
                        selectedTabIndex = selectedTab,
                        containerColor = Color.Transparent,
                        contentColor = ForgeGold,
                        divider = {}
                    ) {
                        // Each tab only writes its own index into selectedTab, and the test tags
                        // let UI tests find each tab.
                        Tab(
                            selected = selectedTab == 0,
                            onClick = { selectedTab = 0 },
                            text = { Text("DAILY & WEEKLY") },
                            modifier = Modifier.testTag("tab_quests_daily")
                        )
                        Tab(
                            selected = selectedTab == 1,
                            onClick = { selectedTab = 1 },
                            text = { Text("SEASON PASS") },
                            modifier = Modifier.testTag("tab_quests_season")
                        )
                        Tab(
                            selected = selectedTab == 2,
                            onClick = { selectedTab = 2 },
                            text = { Text("ACHIEVEMENTS") },
                            modifier = Modifier.testTag("tab_quests_achievements")
                        )
                    }
                }
            }
        },
        containerColor = SlateNight
    ) { paddingValues ->
        when (selectedTab) {
            // Daily tab: one login-calendar card, then one card per mission. The 90 dp bottom
            // content padding leaves extra space after the last item.
            0 -> {
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp)
                ) {
                    // The calendar card is a single lazy item, so it scrolls together with the
                    // missions below it.
                    item {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("daily_login_card"),
                            shape = RoundedCornerShape(12.dp),
                            color = SlateSurface,
                            border = BorderStroke(1.dp, ForgeGold)
                        ) {
                            Column(modifier = Modifier.padding(14.dp)) {
                                // The streak text sits on the left and the claim button on the
                                // right, pushed apart by SpaceBetween.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column {
                                        Text(
                                            text = "7-Day Daily Login Calendar",
                                            color = ForgeGold,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        // Shows the raw streak next to its cycle position. For
                                        // example, a streak of 9 reads as Day 3 active.
                                        Text(
                                            text = "Current Streak: $currentStreak Days (Day $activeDailyDay active)",
                                            color = SlateTextMuted,
                                            fontSize = 11.sp
                                        )
                                    }

                                    // The button is enabled only while the reward is available.
                                    // Clicking it just invokes the parent callback, so it stays
                                    // enabled until the parent supplies progression with an
                                    // updated last login day.
                                    Button(
                                        onClick = onClaimDailyReward,
                                        enabled = isDailyRewardAvailable,
                                        modifier = Modifier.testTag("btn_claim_daily_login"),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = ForgeGold,
                                            contentColor = Color.Black
                                        ),
                                        shape = RoundedCornerShape(8.dp)
                                    ) {
                                        // The label names the current cycle day when the reward
                                        // can be claimed, and otherwise says it has already been
                                        // claimed today.
                                        Text(
                                            text = if (isDailyRewardAvailable) "Claim Day $activeDailyDay" else "Claimed Today",
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 11.sp
                                        )
                                    }
                                }

                                Spacer(modifier = Modifier.height(10.dp))
                                // Top alignment keeps the day cells lined up even when their text
                                // wraps to different heights.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // One cell per configured login reward. Each cell takes weight
                                    // 1f, so all cells share the row width equally.
                                    for (reward in ProgressionConfig.DAILY_LOGIN_DAYS) {
                                        // Days before the active day always count as claimed, and
                                        // the active day also counts as claimed once today's
                                        // reward is no longer available. With active day 3 and the
                                        // reward still available, days 1 and 2 show as claimed and
                                        // day 3 as pending. Once claimed, day 3 is claimed too.
                                        val isClaimed = reward.day < activeDailyDay || (reward.day == activeDailyDay && !isDailyRewardAvailable)
                                        // At most one cell is current, because only one day can
                                        // equal activeDailyDay.
                                        val isCurrent = reward.day == activeDailyDay

                                        // For the border, current takes precedence over claimed,
                                        // so the active day stays gold even after it has been
                                        // claimed. Earlier claimed days are green and later days
                                        // use the plain border.
                                        Surface(
                                            modifier = Modifier
                                                .weight(1f)
                                                .padding(2.dp),
                                            shape = RoundedCornerShape(6.dp),
                                            color = if (isCurrent) SlateSurface else SlateDark,
                                            border = BorderStroke(
                                                1.dp,
                                                if (isCurrent) ForgeGold else if (isClaimed) VictoryGreen else SlateBorder
                                            )
                                        ) {
                                            Column(
                                                modifier = Modifier.padding(4.dp),
                                                horizontalAlignment = Alignment.CenterHorizontally
                                            ) {
                                                // The short day label is the letter D followed by
                                                // the day number, highlighted only on the current
                                                // day.
                                                Text(
                                                    text = "D${reward.day}",
                                                    color = if (isCurrent) ForgeGold else SlateTextMuted,
                                                    fontSize = 9.sp,
                                                    fontWeight = FontWeight.Bold
                                                )
                                                // Only the first word of the reward title fits in the cell
                                                Text(
                                                    text = reward.title.split(" ").first(),
                                                    color = TextLight,
                                                    fontSize = 9.sp
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each mission is drawn by MissionCard, and onClaimMission is passed through
                    // unchanged.
                    items(missions) { mission ->
                        MissionCard(
                            mission = mission,
                            onClaim = onClaimMission
                        )
                    }
                }
            }
            // Season tab: a header card with points and pass status, followed by one row per
            // configured season tier.
            1 -> {
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp)
                ) {
                    // The header shows the season name and the point total on the left, and either
                    // the premium badge or the unlock button on the right.
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            border = BorderStroke(1.dp, ForgeGold),
                            color = SlateDark
                        ) {
                            Column(modifier = Modifier.padding(14.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column {
                                        Text(
                                            text = "Season 1: Golden Forge",
                                            color = ForgeGold,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        // seasonPoints comes from the parameter and defaults to
                                        // 320 when the caller leaves it out.
                                        Text(
                                            text = "$seasonPoints Season Points",
                                            color = TextLight,
                                            fontSize = 12.sp
                                        )
                                    }

                                    // The badge and the unlock button exclude each other. Once the
                                    // progression entity reports the premium pass, the button is
                                    // replaced by a non-clickable badge.
                                    if (isPremiumPassActive) {
                                        Surface(
                                            shape = RoundedCornerShape(8.dp),
                                            color = ForgeGold
                                        ) {
                                            Row(
                                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // The star is decorative, so its content description
                                                // is null.
                                                Icon(
                                                    imageVector = Icons.Default.Star,
                                                    contentDescription = null,
                                                    tint = Color.Black,
                                                    modifier = Modifier.size(10.dp)
                                                )
                                                Spacer(modifier = Modifier.width(2.dp))
                                                Text(
                                                    text = "PREMIUM ACTIVE",
                                                    color = Color.Black,
                                                    fontSize = 8.sp,
                                                    fontWeight = FontWeight.Black
                                                )
                                            }
                                        }
                                    } else {
                                        // Clicking only invokes onUnlockPremiumPass. The gem price
                                        // appears solely in the label text, and no balance is
                                        // checked here.
                                        Button(
                                            onClick = onUnlockPremiumPass,
                                            modifier = Modifier.testTag("btn_unlock_premium_pass"),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = CrystalPurple,
                                                contentColor = TextLight
                                            ),
                                            shape = RoundedCornerShape(8.dp)
                                        ) {
                                            Icon(
                                                imageVector = Icons.Default.Language,
                                                contentDescription = null,
                                                modifier = Modifier.size(12.dp)
                                            )
                                            Spacer(modifier = Modifier.width(4.dp))
                                            Text(
                                                text = "UNLOCK SEASON LUXE (25 GEMS)",
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The tiers come from the static config rather than from parameters. Every row
                    // receives the same point total, claimed set and premium flag, and the
                    // two-argument claim callback is passed through unchanged.
                    items(ProgressionConfig.SEASON_TIERS) { tier ->
                        SeasonTierRow(
                            tier = tier,
                            currentPoints = seasonPoints,
                            claimedTiersSet = claimedTiersSet,
                            isPremiumActive = isPremiumPassActive,
                            onClaim = onClaimSeasonReward
                        )
                    }
                }
            }
            // Achievements tab: one card per achievement. With the default empty list this column
            // shows nothing.
            2 -> {
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp)
                ) {
                    // AchievementCard receives the entity-level callback, so the whole achievement
                    // entity is passed back to the parent on claim.
                    items(achievements) { achievement ->
                        AchievementCard(
                            achievement = achievement,
                            onClaim = onClaimAchievement
                        )
                    }
                }
            }
        }
    }
}
