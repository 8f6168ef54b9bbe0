/*
 * Renders the hero roster: HeroScreen shows one balance line and then one bordered card per hero.
 * For each hero it works out three flags (recovering, active, affordable) and passes them, with
 * the callbacks, to a new HeroCardContent that it invokes at once inside the card. The card draws
 * a header, stats and ability details, then an optional wound banner and the action buttons. Small
 * labels come from the private composables at the end of the file. Nothing here holds game state;
 * every button only reports the hero's id, so a change shows only after the caller passes in new
 * heroes, ids or balances.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassBottom
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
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

import com.example.model.AppLanguage
import com.example.model.HeroData
import com.example.model.Strings
import com.example.ui.theme.CombatRed
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateNight
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * Card body, invoked inside the card's Surface like a composable function. Every flag, the hero and the
 * callbacks come in at construction, so the card reads no state of its own, and each callback gets
 * hero.id rather than the hero.
 */
private class HeroCardContent(
    private val isRecovering: Boolean,
    private val isActive: Boolean,
    private val hero: HeroData,
    private val currentLang: AppLanguage,
    private val onInstantRecoverHero: (String) -> Unit,
    private val onSelectActiveHero: (String) -> Unit,
    private val onUpgradeHero: (String) -> Unit,
    private val canUpgrade: Boolean
) {
    /**
     * The operator lets the caller write HeroCardContent(...)() as if it were a composable call. A
     * new instance is built on each recomposition of the list item, so anything that must persist
     * goes through remember inside this body. The three click lambdas are remembered, keyed on
     * their callback and the hero, so a new lambda is made only when one of those changes.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(16.dp)) {
            // Header Row: Icon & Name
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // This inner row keeps the icon and the name together on the left. The outer
                // SpaceBetween pushes the badge to the right edge; when there is no badge, the
                // left group simply stands alone.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Hero Icon box
                    Surface(
                        modifier = Modifier.size(46.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = if (isActive) ForgeGold.copy(alpha = 0.2f) else SlateSurface,
                        border = BorderStroke(1.dp, if (isActive) ForgeGold else SlateBorder)
                    ) {
                        HeroAvatar(hero, isActive)
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // The title is looked up by hero.id through Strings, but the avatar letter
                    // comes from hero.name, so the two come from different sources.
                    Column {
                        // Hero name in the current language
                        Text(
                            text = Strings.get(hero.id, currentLang),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            color = TextLight
                        )
                        // Level label
                        Text(
                            text = "Level ${hero.level} Commander",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = ForgeGoldLight
                        )
                    }
                }
                // The badge appears only for the active hero. This matches the button row below,
                // where the same flag hides Select, so the active card shows ACTIVE instead of a
                // Select action.
                if (isActive) {
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = VictoryGreen.copy(alpha = 0.2f),
                        border = BorderStroke(1.dp, VictoryGreen)
                    ) {
                        ActiveBadge()
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Combat Stats Row
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Stats are printed as given, with no formatting or rounding. SpaceBetween places
                // the first stat at the left edge, the last at the right and the middle one in
                // between.
                Text("Health: ${hero.maxHp} HP", fontSize = 12.sp, color = SlateTextMuted)
                Text("Attack: ${hero.dps} DPS", fontSize = 12.sp, color = SlateTextMuted)
                Text("Ability CD: ${hero.abilityCooldownSec}s", fontSize = 12.sp, color = SlateTextMuted)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Details sub-box
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = SlateSurface,
                border = BorderStroke(1.dp, SlateBorder)
            ) {
                HeroDetails(hero)
            }

            // Recovery countdown
            if (isRecovering) {
                // HeroScreen sets isRecovering to recoverySecondsRemaining > 0, so a value of zero
                // or less hides the banner. Because this spacer is inside the branch, its 8dp gap
                // goes away with the banner.
                Spacer(modifier = Modifier.height(8.dp))
                // Modifier order matters here. Background and border come before padding, so the
                // red fill and outline cover the whole row and the 8dp padding sits inside them.
                // Both use the same 8dp shape so fill and outline line up.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(CombatRed.copy(alpha = 0.15f), RoundedCornerShape(8.dp))
                        .border(1.dp, CombatRed.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.HourglassBottom, contentDescription = null, tint = CombatRed, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        // The countdown does not tick by itself. The number changes only when the
                        // caller recomposes the card with a HeroData holding a new
                        // recoverySecondsRemaining.
                        Text(
                            text = "Wounded: ${hero.recoverySecondsRemaining}s remaining",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            color = CombatRed
                        )
                    }
                    // Instant recovery button
                    FilledTonalButton(
                        onClick = remember(onInstantRecoverHero, hero) { { onInstantRecoverHero(hero.id) } },
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(containerColor = ForgeGold, contentColor = SlateNight)
                    ) {
                        RecoverLabel()
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Buttons Row: Select & Upgrade
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // When Select is hidden, the upgrade button's weight of 1f takes the full row
                // width. When Select is shown, the two weighted buttons split the width left after
                // the 10dp gap equally.
                if (!isActive) {
                    // The test tag includes hero.id so UI tests can find each card's button. Two
                    // heroes with the same id would get the same tag.
                    OutlinedButton(
                        onClick = remember(onSelectActiveHero, hero) { { onSelectActiveHero(hero.id) } },
                        modifier = Modifier.weight(1f).testTag("btn_select_hero_${hero.id}"),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = ManaCyanLight)
                    ) {
                        SelectLabel()
                    }
                }

                // A disabled Button ignores clicks, so onUpgradeHero is never called while
                // canUpgrade is false. The funds check is done once in HeroScreen, not here.
                Button(
                    onClick = remember(onUpgradeHero, hero) { { onUpgradeHero(hero.id) } },
                    modifier = Modifier.weight(1f).testTag("btn_upgrade_hero_${hero.id}"),
                    colors = ButtonDefaults.buttonColors(containerColor = ForgeGold, contentColor = SlateNight),
                    enabled = canUpgrade
                ) {
                    // The label shows the same two cost fields that HeroScreen compares against
                    // the balances.
                    UpgradeLabel(hero)
                }
            }
        }
    }
}

/**
 * The hero altar: the player's balances, then one card per hero. The active hero has no select
 * button, a wounded hero offers instant recovery (paid in gems), and an upgrade needs the hero's
 * gold and essence costs.
 */
@Composable
fun HeroScreen(
    allHeroes: List<HeroData>,
    activeHeroId: String,
    goldBalance: Int,
    manaBalance: Int,
    gemBalance: Int,
    currentLang: AppLanguage,
    onSelectActive: (String) -> Unit,
    onUpgradeHero: (String) -> Unit,
    onInstantRecover: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxSize comes before the horizontal padding, so the list fills its space and the 16dp
    // margins sit inside it. The 90dp bottom content padding lets the last card scroll 90dp clear
    // of the list's bottom edge.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 12.dp, bottom = 90.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The balance line is the first lazy item, so it scrolls away with the cards. manaBalance
        // is labelled Essence here, and it is the same value compared against upgradeCostEssence.
        item {
            Text(
                text = "Gold $goldBalance  •  Essence $manaBalance  •  Gems $gemBalance",
                color = ForgeGoldLight,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // No key is given, so Compose tracks items by their position in the list. isActive is
        // plain id equality: if no hero matches activeHeroId, no card is marked active and every
        // card shows Select; duplicate ids would mark several.
        items(allHeroes) { hero ->
            val isActive = hero.id == activeHeroId
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = SlateNight,
                border = BorderStroke(1.dp, if (isActive) ForgeGold else SlateBorder)
            ) {
                // The trailing () invokes the new instance right away. For example, with 500 gold
                // and 40 essence against a cost of 450g/50e, the gold check passes but 40 >= 50
                // fails, so canUpgrade is false. Since both checks use >=, balances exactly equal
                // to the costs are enough.
                HeroCardContent(
                    isRecovering = hero.recoverySecondsRemaining > 0,
                    isActive = isActive,
                    hero = hero,
                    currentLang = currentLang,
                    onInstantRecoverHero = onInstantRecover,
                    onSelectActiveHero = onSelectActive,
                    onUpgradeHero = onUpgradeHero,
                    canUpgrade = goldBalance >= hero.upgradeCostGold && manaBalance >= hero.upgradeCostEssence
                )()
            }
        }
    }
}

// Portrait placeholder: the first letter of the hero's name on the icon box.
@Composable
private fun HeroAvatar(hero: HeroData, isActive: Boolean) {
    // fillMaxSize fills the 46dp icon Surface, so the letter is centred in the box.
    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
        // take(1) on an empty name gives an empty string, so the box is just left blank instead of
        // failing.
        Text(hero.name.take(1), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, color = if (isActive) ForgeGold else TextLight)
    }
}

/**
 * The padding here sets the size of the green pill drawn by the Surface around it.
 */
@Composable
private fun ActiveBadge() {
    Text("ACTIVE", modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), color = VictoryGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

/**
 * The two texts are stacked with no gap between them. The 10dp padding keeps them off the bordered
 * sub-box drawn by the caller.
 */
@Composable
private fun HeroDetails(hero: HeroData) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(hero.abilityName, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = ForgeGoldLight)
        Text(hero.abilityDescription, fontSize = 12.sp, color = SlateTextMuted)
    }
}

/**
 * The 11sp size matches the compact 8dp by 2dp content padding of the recovery button.
 */
@Composable
private fun RecoverLabel() {
    Text("Recover Now", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

/**
 * No size is set, so the text takes the size from the button's default text style.
 */
@Composable
private fun SelectLabel() {
    Text("Select", fontWeight = FontWeight.Bold)
}

/**
 * The g and e suffixes mark the gold and essence costs.
 */
@Composable
private fun UpgradeLabel(hero: HeroData) {
    Text("Upgrade  ${hero.upgradeCostGold}g / ${hero.upgradeCostEssence}e", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
