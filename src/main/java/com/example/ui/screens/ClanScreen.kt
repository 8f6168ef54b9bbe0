package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Fort
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.ClanMessageEntity
import com.example.data.entity.LayoutSlotEntity
import com.example.model.AppLanguage
import com.example.model.ArmySlot
import com.example.model.ClanInfo
import com.example.model.ClanMember
import com.example.model.ClanWarStateData
import com.example.model.Strings
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * Renders the clan header, garrison card and three tabs from caller-supplied data. Only the draft
 * message and the selected tab are held here. `modifier` is applied to each tab's body, not to the
 * Scaffold.
 */
@Composable
fun ClanScreen(
    clanInfo: ClanInfo,
    messages: List<ClanMessageEntity>,
    currentLang: AppLanguage,
    garrisonTroops: List<ArmySlot> = emptyList(),
    garrisonCapacity: Int = 20,
    onSendMessage: (String) -> Unit,
    onRequestDonations: () -> Unit,
    onDonateTroops: (ClanMessageEntity) -> Unit,
    warState: ClanWarStateData = ClanWarStateData(),
    warLayoutSlots: List<LayoutSlotEntity> = emptyList(),
    onSelectWarBaseSlot: (Int) -> Unit = {},
    onDonateWarGarrison: () -> Unit = {},
    onStartWarBattlePhase: () -> Unit = {},
    onAttackWarBase: (Int) -> Unit = {},
    onConcludeWar: () -> Unit = {},
    onClaimWarLoot: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // `remember` keeps the draft across recompositions but not across configuration changes or
    // leaving the composition.
    var messageText by remember { mutableStateOf("") }
    // Tab indices are 0 for chat, 1 for members and 2 for war. They must match the Tab order in
    // the TabRow and the branches of the `when` below. Any other value renders no body.
    var selectedTab by remember { mutableIntStateOf(0) }

    // Sample members shown in the members tab
    val sampleMembers = remember {
        // The member list is fixed in the UI and is not taken from `clanInfo`. The header count
        // therefore always reads 6 over `clanInfo.maxMembers`.
        listOf(
            ClanMember("1", "Elder Arthur", "Leader", 1420, 180),
            ClanMember("2", "Lady Selene", "Officer", 1180, 140),
            ClanMember("3", "My Sovereign", "Officer", 850, 95),
            ClanMember("4", "Rowan Blade", "Member", 640, 60),
            ClanMember("5", "Elaria", "Member", 510, 30),
            ClanMember("6", "Gareth the Bold", "Recruit", 390, 10)
        )
    }

    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth().statusBarsPadding(),
                color = SlateDark,
                border = BorderStroke(1.dp, SlateBorder)
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                            Surface(
                                modifier = Modifier.size(46.dp),
                                shape = RoundedCornerShape(10.dp),
                                color = ForgeGoldDark.copy(alpha = 0.3f),
                                border = BorderStroke(1.dp, ForgeGold)
                            ) {
                                // The clan's badge symbol stands in for its crest.
                                Box(contentAlignment = Alignment.Center) {
                                    Text(clanInfo.badgeSymbol, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, color = ForgeGold)
                                }
                            }
                            Spacer(modifier = Modifier.width(12.dp))
                            Column {
                                Text(
                                    text = clanInfo.name,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = TextLight
                                )
                                // The member figure comes from `sampleMembers.size`, so it does
                                // not reflect any real membership in `clanInfo`.
                                Text(
                                    text = "🏆 ${clanInfo.totalTrophies} Trophies  •  👥 ${sampleMembers.size}/${clanInfo.maxMembers}",
                                    fontSize = 11.sp,
                                    color = SlateTextMuted
                                )
                            }
                        }
                        Button(
                            onClick = onRequestDonations,
                            modifier = Modifier.testTag("request_reinforcements_button"),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = ForgeGoldDark),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                        ) {
                            Text(Strings.get("clan_donate", currentLang), fontSize = 11.sp, fontWeight = FontWeight.Bold, color = TextLight)
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // Clan Castle Garrison Status Card
                    // Used capacity is measured in housing space, not troop count. For example, 3
                    // troops of space 5 plus 2 of space 1 give 17. The sum is shown as computed
                    // and is not limited to `garrisonCapacity`.
                    var gUsed = 0
                    for (slot in garrisonTroops) {
                        gUsed += slot.troopType.housingSpace * slot.count
                    }

                    // The border, icon tint and text colour switch on `gUsed > 0`. The "empty"
                    // text switches on `garrisonTroops.isEmpty()`. A garrison whose slots all have zero
                    // count therefore lists those slots but keeps the muted colours.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("clan_garrison_status_card"),
                        shape = RoundedCornerShape(8.dp),
                        color = SlateNight,
                        border = BorderStroke(1.dp, if (gUsed > 0) VictoryGreen.copy(alpha = 0.5f) else SlateBorder)
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                Icon(
                                    imageVector = Icons.Default.Fort,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = if (gUsed > 0) VictoryGreen else ForgeGold
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Column {
                                    Text(
                                        text = "Castle Garrison: $gUsed / $garrisonCapacity Housing",
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = TextLight
                                    )
                                    // Each slot becomes "count x localized name", joined with
                                    // commas, such as "3x Name, 2x Name". Names are looked up
                                    // through the troop's string key in the current language.
                                    Text(
                                        text = if (garrisonTroops.isEmpty()) "Garrison empty • Request troops from clan" else garrisonTroops.joinToString(", ") { "${it.count}x ${Strings.get(it.troopType.stringKey, currentLang)}" },
                                        fontSize = 11.sp,
                                        color = if (gUsed > 0) ForgeGoldLight else SlateTextMuted
                                    )
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // `divider = {}` removes the default line under the tabs. The transparent
                    // container lets the header's `SlateDark` show through.
                    TabRow(
                        selectedTabIndex = selectedTab,
                        containerColor = Color.Transparent,
                        contentColor = ForgeGold,
                        divider = {}
                    ) {
                        Tab(
                            selected = selectedTab == 0,
                            onClick = { selectedTab = 0 },
                            text = { Text(text = Strings.get("clan_chat", currentLang), fontWeight = FontWeight.Bold) }
                        )
                        Tab(
                            selected = selectedTab == 1,
                            onClick = { selectedTab = 1 },
                            text = { Text(text = Strings.get("clan_members", currentLang), fontWeight = FontWeight.Bold) }
                        )
                        Tab(
                            selected = selectedTab == 2,
                            onClick = { selectedTab = 2 },
                            modifier = Modifier.testTag("tab_clan_war"),
                            text = { 
                                Text(
                                    text = "Clan War",
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        )
                    }
                }
            }
        },
        bottomBar = {
            if (selectedTab == 0) {
                // The bottom bar exists only on the chat tab. Switching tabs removes the input
                // row, and Scaffold recomputes the content padding to match.
                Surface(
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 70.dp),
                    color = SlateDark,
                    border = BorderStroke(1.dp, SlateBorder)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // `weight(1f)` lets the text field take all width left after the 8.dp
                        // spacer and the 44.dp send button.
                        TextField(
                            value = messageText,
                            onValueChange = { messageText = it },
                            modifier = Modifier
                                .weight(1f)
                                .height(50.dp),
                            placeholder = { Text(text = "Type a message...", color = SlateTextMuted) },
                            colors = TextFieldDefaults.colors(
                                focusedTextColor = TextLight,
                                unfocusedTextColor = TextLight,
                                focusedContainerColor = SlateSurface,
                                unfocusedContainerColor = SlateSurface,
                                cursorColor = ForgeGold,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            ),
                            shape = RoundedCornerShape(20.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        IconButton(
                            onClick = {
                                if (messageText.isNotBlank()) {
                                    onSendMessage(messageText)
                                    // The field is cleared only after `onSendMessage` returns. If
                                    // that callback throws, the draft stays in place.
                                    messageText = ""
                                }
                            },
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(22.dp))
                                .testTag("send_clan_message_button"),
                            colors = IconButtonDefaults.iconButtonColors(
                                containerColor = ForgeGoldDark
                            )
                        ) {
                            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = Strings.get("clan_send", currentLang), tint = TextLight)
                        }
                    }
                }
            }
        },
        containerColor = SlateNight
    ) { paddingValues ->
        when (selectedTab) {
            0 -> {
                // Chat feed
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 14.dp),
                    contentPadding = PaddingValues(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Messages are keyed by position, since no key is given. Inserting at the
                    // front shifts the identity of every following item.
                    items(messages) { msg ->
                        ClanMessageItem(msg = msg, onDonateTroops = onDonateTroops)
                    }
                }
            }
            1 -> {
                // Clan Members list
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .padding(horizontal = 14.dp),
                    contentPadding = PaddingValues(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Member rows come from the same fixed list used for the header count.
                    items(sampleMembers) { member ->
                        ClanMemberItem(member)
                    }
                }
            }
            2 -> {
                // Clan War Tab View
                Box(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.TopStart
                ) {
                    // All war callbacks are passed through unchanged. Their defaults are no-ops,
                    // so any action the caller does not wire does nothing when tapped.
                    ClanWarScreen(
                        warState = warState,
                        warLayoutSlots = warLayoutSlots,
                        currentLang = currentLang,
                        onSelectWarBaseSlot = onSelectWarBaseSlot,
                        onDonateGarrison = onDonateWarGarrison,
                        onStartBattlePhase = onStartWarBattlePhase,
                        onAttackBase = onAttackWarBase,
                        onConcludeWar = onConcludeWar,
                        onClaimWarLoot = onClaimWarLoot
                    )
                }
            }
        }
    }
}

/**
 * One chat message: sender, role and text. A reinforcement request gets a donate button that
 * passes the message on.
 */
@Composable
private fun ClanMessageItem(msg: ClanMessageEntity, onDonateTroops: (ClanMessageEntity) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = if (msg.isDonationRequest) ForgeGoldDark.copy(alpha = 0.15f) else SlateSurface,
        border = BorderStroke(1.dp, if (msg.isDonationRequest) ForgeGold else SlateBorder)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(msg.senderName, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = ForgeGoldLight)
                Spacer(modifier = Modifier.width(6.dp))
                Text(msg.senderRole, fontSize = 11.sp, color = SlateTextMuted)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(msg.text, fontSize = 13.sp, color = TextLight)
            if (msg.isDonationRequest) {
                Spacer(modifier = Modifier.height(8.dp))
                Button(
                    onClick = { onDonateTroops(msg) },
                    modifier = Modifier.testTag("btn_donate_${msg.id}"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = VictoryGreen),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                ) {
                    Text("Donate", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = SlateNight)
                }
            }
        }
    }
}

// One member row: name and role, trophies and troops donated.
@Composable
private fun ClanMemberItem(member: ClanMember) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = SlateSurface,
        border = BorderStroke(1.dp, SlateBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(member.name, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = TextLight)
                Text(member.role, fontSize = 11.sp, color = if (member.role == "Leader") ForgeGold else SlateTextMuted)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("${member.trophies} trophies", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = ForgeGoldLight)
                Text("Donated ${member.donatedTroops}", fontSize = 11.sp, color = VictoryGreen)
            }
        }
    }
}
