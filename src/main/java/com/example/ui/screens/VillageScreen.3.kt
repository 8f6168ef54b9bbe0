package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Castle
import androidx.compose.material.icons.filled.DownloadDone
import androidx.compose.material.icons.filled.EditLocationAlt
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.HomeRepairService
import androidx.compose.material.icons.filled.SportsKabaddi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.TrophyLeagueTier

@Composable
fun TrophyLeagueBadge(league: TrophyLeagueTier) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = Icons.Default.EmojiEvents,
            contentDescription = "Trophy League",
            modifier = Modifier.size(15.dp),
            tint = com.example.ui.theme.forgeGold
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = league.badgeSymbol,
            color = com.example.ui.theme.forgeGold,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun CitadelTierBadge(citadelLevel: Int) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon and the text share one tint so the badge reads as a single unit.
        Icon(
            imageVector = Icons.Default.Castle,
            contentDescription = "Citadel Tier",
            modifier = Modifier.size(15.dp),
            tint = com.example.ui.theme.manaCyanLight
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The level is shown exactly as passed, with no range check, so 5 renders as "Lv 5" and 0
        // or a negative value shows unchanged.
        Text(
            text = "Lv $citadelLevel",
            color = com.example.ui.theme.manaCyanLight,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * This icon stands alone, so its localized content description is the only label accessibility
 * services get.
 */
@Composable
private fun EditBaseIcon(currentLang: com.example.model.AppLanguage) {
    Icon(
        imageVector = Icons.Default.EditLocationAlt,
        contentDescription = com.example.model.Strings.get("edit_base_title", currentLang),
        modifier = Modifier.size(24.dp)
    )
}

@Composable
private fun CollectAllIcon(currentLang: com.example.model.AppLanguage) {
    Icon(
        imageVector = Icons.Default.DownloadDone,
        contentDescription = com.example.model.Strings.get("action_collect_all", currentLang),
        modifier = Modifier.size(20.dp)
    )
}

/**
 * Call this only with a RowScope receiver, such as a Row or a button's content lambda, so the
 * icon, spacer and label lay out side by side. The icon has no content description because the
 * label next to it already names the action, and a screen reader would otherwise announce it
 * twice.
 */
@Composable
private fun RowScope.BuildModeContent(currentLang: com.example.model.AppLanguage) {
    Icon(
        imageVector = Icons.Default.HomeRepairService,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = com.example.ui.theme.forgeGold
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = com.example.model.Strings.get("action_build_mode", currentLang),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Uses the same RowScope layout as BuildModeContent. The icon is left undescribed for the same
 * reason, since the "action_attack" text carries the label.
 */
@Composable
private fun RowScope.AttackButtonContent(currentLang: com.example.model.AppLanguage) {
    Icon(
        imageVector = Icons.Default.SportsKabaddi,
        contentDescription = null,
        modifier = Modifier.size(22.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = com.example.model.Strings.get("action_attack", currentLang),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}
