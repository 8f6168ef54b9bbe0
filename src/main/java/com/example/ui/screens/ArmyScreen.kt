/*
 * Renders the army hub as one Compose screen: a fixed header with camp occupancy and a four-way
 * tab row, above a body chosen by the selected tab. All game data arrives as parameters, and the
 * screen only reads it to draw rows and to decide which buttons are enabled. Training, research,
 * brewing and hero actions are passed back out through the callback parameters, so balances and
 * counts change only when the caller recomposes this screen with new values. The tab index is the
 * only state held here. Barracks rows come from CharacterRegistry, research rows from TroopType
 * and spell rows from SpellType, each matched against the passed lists, while the hero tab is
 * handed whole to HeroScreen.
 */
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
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
import com.example.data.entity.TroopEntity
import com.example.model.AppLanguage
import com.example.model.CharacterClass
import com.example.model.CharacterRegistry
import com.example.model.HeroData
import com.example.model.SpellSlot
import com.example.model.SpellType
import com.example.model.Strings
import com.example.model.TroopType
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldDark
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * Army hub with tabs for barracks training, troop research, the hero altar
 * and the spell factory.
 */
@Composable
fun ArmyScreen(
    troops: List<TroopEntity>,
    manaBalance: Int,
    goldBalance: Int = 2000,
    gemBalance: Int = 250,
    totalCampCapacity: Int,
    currentCampUsed: Int,
    hero: HeroData,
    allHeroes: List<HeroData> = emptyList(),
    activeHeroId: String = "hero_valerius",
    barracksLevel: Int = 1,
    currentLang: AppLanguage,
    onTrainTroop: (TroopType) -> Unit,
    onTrainUnitId: (String) -> Unit = {},
    onResearchTroop: (TroopType) -> Unit = {},
    onSelectActiveHero: (String) -> Unit = {},
    onUpgradeHero: (String) -> Unit = {},
    onInstantRecoverHero: (String) -> Unit = {},
    brewedSpells: List<SpellSlot> = emptyList(),
    maxSpellCapacity: Int = 4,
    onBrewSpell: (SpellType) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Held with remember, so the index lasts across recompositions but goes back to 0 when the
    // screen leaves composition or the activity is recreated. The when below treats 3, and any
    // other value, as the spell tab.
    var selectedTab by remember { mutableIntStateOf(0) } // 0: Barracks, 1: Research Hall, 2: Heroes, 3: Spell Factory

    // The topBar stays fixed while each tab's body is drawn in the content lambda. Every body must
    // apply innerPadding, or its first rows would sit under the header.
    Scaffold(
        containerColor = SlateNight,
        topBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                color = SlateDark,
                border = BorderStroke(1.dp, SlateBorder)
            ) {
                // The header stacks three things in this order: the title row with the camp
                // counter, the capacity bar, then the tab row.
                Column(modifier = Modifier.padding(14.dp)) {
                    // SpaceBetween pushes the title group to the left edge and the camp counter to
                    // the right edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Shield,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = ForgeGold
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = Strings.get("nav_army", currentLang),
                                color = TextLight,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // Live Camp Space indicator
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = SlateSurface,
                            border = BorderStroke(1.dp, SlateBorder)
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The icon turns red once used reaches or passes capacity, for
                                // example 20 / 20 or 22 / 20, and stays green below that. With
                                // capacity 0 the check 0 >= 0 already holds, so the icon is red.
                                Icon(
                                    imageVector = Icons.Filled.Groups,
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = if (currentCampUsed >= totalCampCapacity) CombatRed else VictoryGreen
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                // The raw numbers are shown without clamping, so an over-full camp
                                // reads for example 22 / 20 even though the bar below stops at
                                // full.
                                Text(
                                    text = "$currentCampUsed / $totalCampCapacity",
                                    color = TextLight,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    // Camp capacity progress bar
                    val fraction = if (totalCampCapacity > 0) {
                        (currentCampUsed.toFloat() / totalCampCapacity.toFloat()).coerceIn(0f, 1f)
                    } else 0f

                    // The fraction is guarded in two ways. With capacity 0 it is set to 0, which
                    // avoids a float division that would give NaN or Infinity. Otherwise it is
                    // clamped to 0..1: 15 of 20 gives 0.75, and 25 of 20 gives 1.25, clamped to 1.
                    // The bar turns red only at exactly 1, so it is gold at any fill under full,
                    // including the empty bar shown at capacity 0.
                    LinearProgressIndicator(
                        progress = { fraction },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp),
                        color = if (fraction >= 1f) CombatRed else ForgeGold,
                        trackColor = SlateBorder
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    // Each Tab's selected flag and onClick read and write the same selectedTab.
                    // The tab order here must therefore match the when branches below: 0 barracks,
                    // 1 research hall, 2 heroes, 3 spells. The empty divider lambda draws nothing
                    // under the row.
                    TabRow(
                        selectedTabIndex = selectedTab,
                        containerColor = Color.Transparent,
                        contentColor = ForgeGold,
                        divider = {}
                    ) {
                        Tab(
                            selected = selectedTab == 0,
                            onClick = { selectedTab = 0 },
                            text = { Text(Strings.get("bld_barracks", currentLang), fontWeight = FontWeight.Bold) }
                        )
                        Tab(
                            selected = selectedTab == 1,
                            onClick = { selectedTab = 1 },
                            text = { Text(Strings.get("bld_research_hall", currentLang), fontWeight = FontWeight.Bold) }
                        )
                        Tab(
                            selected = selectedTab == 2,
                            onClick = { selectedTab = 2 },
                            text = { Text("Heroes", fontWeight = FontWeight.Bold) }
                        )
                        Tab(
                            selected = selectedTab == 3,
                            onClick = { selectedTab = 3 },
                            text = { Text("Spells", fontWeight = FontWeight.Bold) }
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        when (selectedTab) {
            // Each list tab applies the caller's modifier first, then fills the space, then
            // applies innerPadding and a 16dp side margin. contentPadding adds room inside the
            // scroll area, before the first row and after the last.
            0 -> {
                // --- BARRACKS MODULE ---
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // The level, max HP and DPS on this card come from the hero parameter. Its
                    // title and ability line come from the fixed string keys "hero_valerius" and
                    // "hero_ability", not from hero.
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            color = SlateSurface,
                            border = BorderStroke(1.dp, ForgeGoldDark)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Surface(
                                    modifier = Modifier.size(54.dp),
                                    shape = RoundedCornerShape(10.dp),
                                    color = ForgeGoldDark.copy(alpha = 0.3f),
                                    border = BorderStroke(1.dp, ForgeGold)
                                ) {
                                    Box(
                                        contentAlignment = Alignment.Center,
                                        modifier = Modifier.fillMaxSize()
                                    ) {
                                        Text(
                                            text = "🛡️",
                                            fontSize = 26.sp
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.width(14.dp))
                                // weight(1f) gives the text column whatever width is left after
                                // the 54dp icon and the spacer.
                                Column(modifier = Modifier.weight(1f)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(
                                            text = Strings.get("hero_valerius", currentLang),
                                            color = TextLight,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        Spacer(modifier = Modifier.width(8.dp))
                                        Surface(
                                            shape = RoundedCornerShape(4.dp),
                                            color = ForgeGold
                                        ) {
                                            // Shows the hero's level as a badge, for example "LVL
                                            // 5" when hero.level is 5.
                                            Text(
                                                text = "LVL ${hero.level}",
                                                modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
                                                color = SlateNight,
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.ExtraBold
                                            )
                                        }
                                    }
                                    Spacer(modifier = Modifier.height(4.dp))
                                    Text(
                                        text = "HP: ${hero.maxHp}  •  DPS: ${hero.dps}",
                                        color = SlateTextMuted,
                                        fontSize = 12.sp
                                    )
                                    Text(
                                        text = Strings.get("hero_ability", currentLang),
                                        color = ForgeGoldLight,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                        }
                    }

                    // This section heading uses the same barracks string key as the first tab
                    // label.
                    item {
                        Text(
                            text = Strings.get("bld_barracks", currentLang),
                            color = ForgeGold,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Every CharacterRegistry entry becomes a barracks row, except those whose
                    // class is HERO_COMMANDER, and rows keep the order that getAll returns. The
                    // filter runs inside the LazyColumn builder, so it is redone each time that
                    // builder lambda runs.
                    val allTroopsRoster = CharacterRegistry.getAll().filter { it.characterClass != CharacterClass.HERO_COMMANDER }

                    // A troop is unlocked once barracksLevel reaches its reqBarracksLevel. Tier 2 stays
                    // locked at barracks level 1 and opens at level 2. Training needs both enough
                    // mana and room in camp. With 18 of 20 slots used, a 3-slot troop gives 21 >
                    // 20, so it stays disabled however much mana there is. affordable is computed
                    // for locked rows too, but only the train button reads it.
                    items(allTroopsRoster) { charDef ->
                        val isUnlocked = charDef.reqBarracksLevel <= barracksLevel
                        // The price is read straight from the definition's baseEssenceCost. The
                        // button prints this same value and the affordable check compares it with
                        // manaBalance; nothing here scales it.
                        val cost = charDef.baseEssenceCost
                        // On mana alone, the check uses >=: with 150 mana a troop costing 150
                        // passes, and one costing 151 does not.
                        val affordable = manaBalance >= cost && currentCampUsed + charDef.housingSpace <= totalCampCapacity

                        // Locked rows are drawn darker, with gray borders and gray name text, but
                        // keep the same layout. Every roster entry therefore takes one row whether
                        // or not it can be trained.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = if (isUnlocked) SlateSurface else Color.Black.copy(alpha = 0.4f),
                            border = BorderStroke(1.dp, if (isUnlocked) SlateBorder else Color.DarkGray)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // This group holds the icon and text on the left; the outer
                                // SpaceBetween pushes the lock badge or the train button to the
                                // right edge.
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Surface(
                                        modifier = Modifier.size(46.dp),
                                        shape = RoundedCornerShape(10.dp),
                                        color = if (isUnlocked) SlateDark else Color.Black,
                                        border = BorderStroke(1.dp, if (isUnlocked) ForgeGoldDark else Color.DarkGray)
                                    ) {
                                        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                                            // Only the RANGED_DPS class gets the bow glyph. Every
                                            // other class on the roster falls back to the crossed
                                            // swords.
                                            Text(
                                                text = if (charDef.characterClass == CharacterClass.RANGED_DPS) "🏹" else "⚔️",
                                                fontSize = 24.sp
                                            )
                                        }
                                    }
                                    Spacer(modifier = Modifier.width(12.dp))
                                    Column {
                                        Text(
                                            text = Strings.get(charDef.nameKey, currentLang),
                                            color = if (isUnlocked) TextLight else Color.LightGray,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        Text(
                                            text = "HP: ${charDef.baseHp}  •  DPS: ${charDef.baseDps}",
                                            color = SlateTextMuted,
                                            fontSize = 11.sp
                                        )
                                        // The housingSpace shown here is the same number that the
                                        // affordable check adds to currentCampUsed.
                                        Text(
                                            text = "Camp Capacity footprint: ${charDef.housingSpace} slots",
                                            color = ForgeGoldLight,
                                            fontSize = 10.sp
                                        )
                                    }
                                }

                                // A locked row gets a red badge and no button, so onTrainUnitId
                                // can only be called from unlocked rows.
                                if (!isUnlocked) {
                                    // These labels are chosen by id and don't read reqBarracksLevel. Any
                                    // other locked troop shows its tier number instead.
                                    val reqText = when(charDef.id) {
                                        "heavy_knight" -> "Barracks II"
                                        "fire_mage", "heal_bard" -> "Barracks III"
                                        else -> "Unlock Level ${charDef.reqBarracksLevel}"
                                    }
                                    Surface(
                                        shape = RoundedCornerShape(6.dp),
                                        color = CombatRed.copy(alpha = 0.1f),
                                        border = BorderStroke(1.dp, CombatRed.copy(alpha = 0.4f))
                                    ) {
                                        Row(
                                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(12.dp), tint = CombatRed)
                                            Spacer(modifier = Modifier.width(4.dp))
                                            Text(reqText, color = CombatRed, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                } else {
                                    // The click passes the troop's string id to onTrainUnitId with
                                    // no check of its own, so the enabled flag is the only gate on
                                    // this side. The testTag embeds the same id, for example
                                    // "train_heavy_knight_button", so UI tests can find a row's
                                    // button by the troop id.
                                    Button(
                                        onClick = { onTrainUnitId(charDef.id) },
                                        modifier = Modifier.testTag("train_${charDef.id}_button"),
                                        enabled = affordable,
                                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = ForgeGold,
                                            disabledContainerColor = Color.DarkGray
                                        ),
                                        shape = RoundedCornerShape(6.dp)
                                    ) {
                                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                            Text("Forge", color = SlateNight, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                            Row(verticalAlignment = Alignment.CenterVertically) {
                                                Text("⚙️", fontSize = 8.sp)
                                                // Prints baseEssenceCost as a bare number, for
                                                // example "120", next to the gear glyph.
                                                Text("$cost", color = SlateNight, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                // --- RESEARCH HALL MODULE ---
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFF1E3A8A).copy(alpha = 0.25f),
                            border = BorderStroke(1.dp, ManaCyan.copy(alpha = 0.5f))
                        ) {
                            Column(modifier = Modifier.padding(14.dp)) {
                                Text(
                                    text = Strings.get("bld_research_hall", currentLang),
                                    color = ManaCyanLight,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = Strings.get("bld_research_hall_desc", currentLang),
                                    color = SlateTextMuted,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }

                    // Every TroopType gets a row even with no saved TroopEntity; a missing one is
                    // replaced by a fresh TroopEntity(troopName = type.name), so its rank is
                    // whatever that class defaults to. Rank 3 is the cap. getResearchCost is still
                    // called with researchLevel + 1 at rank 3, so it must accept level 4, although
                    // that cost is never shown.
                    items(TroopType.values()) { type ->
                        val tData = troops.find { it.troopName == type.name } ?: TroopEntity(troopName = type.name)
                        // nextLevel is the rank being priced: a troop at rank 1 asks for the rank
                        // 2 cost.
                        val nextLevel = tData.researchLevel + 1
                        // Any rank of 3 or more counts as finished, so a stored rank above 3 still
                        // shows the finished badge and no button.
                        val isResearched = tData.researchLevel >= 3
                        // Only the third value of getResearchCost's result is used, as the mana
                        // price; the first two are discarded. This destructuring needs the return
                        // type to provide at least three component functions.
                        val (_, _, reqMana) = type.getResearchCost(nextLevel)

                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = SlateSurface,
                            border = BorderStroke(1.dp, if (isResearched) VictoryGreen.copy(alpha = 0.5f) else SlateBorder)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // weight(1f) lets the text column take the remaining width, so the
                                // price and button column keeps its natural width on the right.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = "Unit Research: ${type.name}",
                                        color = TextLight,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // Rank 0 reads "Base Stats"; ranks 1 and 2 read for example
                                    // "Rank Level 2".
                                    Text(
                                        text = "Current Level: ${if (tData.researchLevel == 0) "Base Stats" else "Rank Level ${tData.researchLevel}"}",
                                        color = ForgeGoldLight,
                                        fontSize = 11.sp
                                    )
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // This boost text is fixed and is not computed from
                                    // researchLevel; no stat math happens on this screen.
                                    Text(
                                        text = "Stat Boost: +25% HP & +15% DPS / Rank",
                                        color = SlateTextMuted,
                                        fontSize = 10.sp
                                    )
                                }

                                // At rank 3 or above the row shows a static badge and no button,
                                // so onResearchTroop is never offered for a finished troop.
                                if (isResearched) {
                                    Surface(
                                        shape = RoundedCornerShape(6.dp),
                                        color = VictoryGreen.copy(alpha = 0.15f),
                                        border = BorderStroke(1.dp, VictoryGreen)
                                    ) {
                                        Text(
                                            text = "Fully Upgraded",
                                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                            color = VictoryGreen,
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                } else {
                                    // Research checks mana only; camp space plays no part. With
                                    // 300 mana and a reqMana of 300 the button is enabled. At 299
                                    // the price turns red and the button is disabled.
                                    val canAfford = manaBalance >= reqMana
                                    Column(horizontalAlignment = Alignment.End) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Text("⚙️", fontSize = 11.sp)
                                            Spacer(modifier = Modifier.padding(horizontal = 1.dp))
                                            // The price is tinted by the same canAfford flag that
                                            // enables the button, so a red price always goes with
                                            // a disabled button.
                                            Text("$reqMana", color = if (canAfford) TextLight else CombatRed, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                        }
                                        Spacer(modifier = Modifier.height(4.dp))
                                        // The click sends the TroopType value itself, not a name
                                        // string. The handler adds no check of its own beyond the
                                        // enabled flag.
                                        Button(
                                            onClick = { onResearchTroop(type) },
                                            enabled = canAfford,
                                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = VictoryGreen,
                                                disabledContainerColor = Color.DarkGray
                                            ),
                                            shape = RoundedCornerShape(6.dp)
                                        ) {
                                            Text("Upgrade →", color = SlateNight, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The hero altar is handed to HeroScreen with the balances. It gets innerPadding so it
            // starts below the header.
            2 -> {
                // --- HERO ALTAR STANDS ---
                HeroScreen(
                    allHeroes = allHeroes,
                    activeHeroId = activeHeroId,
                    goldBalance = goldBalance,
                    manaBalance = manaBalance,
                    gemBalance = gemBalance,
                    currentLang = currentLang,
                    onSelectActive = onSelectActiveHero,
                    onUpgradeHero = onUpgradeHero,
                    onInstantRecover = onInstantRecoverHero,
                    modifier = Modifier.padding(innerPadding)
                )
            }
            else -> {
                // --- SPELL FACTORY MODULE ---
                LazyColumn(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // usedSpells counts units, not slots: slots holding 2 and 1 give 3 toward a
                    // capacity of 4. It feeds only the status card text.
                    val usedSpells = brewedSpells.sumOf { it.count }

                    item {
                        Surface(
                            modifier = Modifier.fillMaxWidth().testTag("spell_forge_status_card"),
                            shape = RoundedCornerShape(14.dp),
                            color = SlateSurface,
                            border = BorderStroke(1.dp, SlateBorder)
                        ) {
                            Row(
                                modifier = Modifier.padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Icon(Icons.Filled.AutoFixHigh, contentDescription = null, modifier = Modifier.size(24.dp), tint = ManaCyanLight)
                                    Spacer(modifier = Modifier.width(10.dp))
                                    Column {
                                        Text(
                                            text = Strings.get("bld_spell_factory", currentLang),
                                            color = TextLight,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        // Reads for example "Capacity: 3 / 4 Spells Brewed". Like
                                        // the camp counter, it is not clamped.
                                        Text(
                                            text = "Capacity: $usedSpells / $maxSpellCapacity Spells Brewed",
                                            color = ForgeGoldLight,
                                            fontSize = 12.sp
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Stock is found by matching spellType to the type, and only the first
                    // matching slot is used. The capacity total sums every slot, so two slots of
                    // one type would both count toward it while only the first count shows here.
                    items(SpellType.values()) { sType ->
                        val stock = brewedSpells.find { it.spellType == sType }

                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = SlateSurface,
                            border = BorderStroke(1.dp, SlateBorder)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // weight(1f) keeps the brew button at its natural width on the
                                // right, and the text column takes the rest.
                                Column(modifier = Modifier.weight(1f)) {
                                    // The title shows the raw enum name. The subtitle is looked up
                                    // by the type's stringKey in the current language.
                                    Text(
                                        text = sType.name,
                                        color = TextLight,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        text = "${Strings.get(sType.stringKey, currentLang)} • Radius ${sType.radius}t",
                                        color = SlateTextMuted,
                                        fontSize = 11.sp
                                    )
                                    // The stock line appears only when a slot for this type
                                    // exists. A slot whose count is 0 still prints "In Stock: 0x
                                    // count", while a missing slot prints nothing.
                                    if (stock != null) {
                                        Text(
                                            text = "In Stock: ${stock.count}x count",
                                            color = ManaCyanLight,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }

                                // This repeats the usedSpells sum for each row, so all rows agree
                                // on whether capacity is full. At 3 of 4, every spell the player
                                // can afford is enabled; at 4 of 4, none are.
                                val totalBrewed = brewedSpells.sumOf { it.count }
                                // The comparison is strict: with capacity 4 and 4 units brewed
                                // there is no room. With maxSpellCapacity at 0 or below, no spell
                                // can be brewed.
                                val hasEmptySlot = totalBrewed < maxSpellCapacity
                                // manaCost is compared with >=, so exactly enough mana is enough.
                                // It is the same number printed on the button face.
                                val canAfford = manaBalance >= sType.manaCost

                                // Brewing needs both a free unit of capacity and at least this
                                // spell's manaCost in mana.
                                Button(
                                    onClick = { onBrewSpell(sType) },
                                    modifier = Modifier.testTag("brew_spell_${sType.name}"),
                                    enabled = hasEmptySlot && canAfford,
                                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = ManaCyan,
                                        disabledContainerColor = Color.DarkGray
                                    ),
                                    shape = RoundedCornerShape(6.dp)
                                ) {
                                    // The button face shows the label and the spell's manaCost.
                                    // Its testTag uses the enum name, so each spell type gets its
                                    // own tag.
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text("Brew Spell", color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Text("⚙️", fontSize = 8.sp)
                                            Text("${sType.manaCost}", color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
