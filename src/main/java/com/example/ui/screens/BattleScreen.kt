package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.BattleLogEntity
import com.example.model.AppLanguage
import com.example.model.BattleBuilding
import com.example.model.BattleResult
import com.example.model.BattleUnit
import com.example.model.OpponentBase
import com.example.model.Projectile
import com.example.model.SpellEffect
import com.example.model.SpellType
import com.example.model.Strings
import com.example.model.TroopType
import com.example.rendering3d.contract.CanvasGameRenderer
import com.example.rendering3d.contract.GameRendererFactory
import com.example.rendering3d.scene.ProjectileRenderNode3D
import com.example.ui.components.gridToWorld
import com.example.ui.components.worldToGrid
import com.example.ui.theme.CombatRed
import com.example.ui.theme.CombatRedDark
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.ForgeGold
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
 * The battle tab. While scouting it shows the opponent's base with its loot, the next-opponent,
 * attack and campaign buttons and the battle log with its replays. During a battle the field is
 * live: pick a trained troop, a brewed spell or the hero and tap the field to deploy it at that
 * grid point; the result panel closes the battle.
 */
@Composable
fun BattleScreen(
    isScouting: Boolean,
    opponent: OpponentBase,
    deployedUnits: List<BattleUnit>,
    projectiles: List<Projectile>,
    activeSpells: List<SpellEffect>,
    trainedCounts: Map<TroopType, Int>,
    heroAvailable: Boolean,
    brewedSpells: Map<SpellType, Int>,
    destructionPercent: Int,
    starsAchieved: Int,
    lootedGold: Int,
    lootedMana: Int,
    secondsRemaining: Int,
    result: BattleResult?,
    combatLogs: List<BattleLogEntity>,
    lang: AppLanguage,
    onScout: () -> Unit,
    onAttack: () -> Unit,
    onReturn: () -> Unit,
    onDeploy: (SelectedDeployable, Float, Float) -> Unit,
    onCancel: () -> Unit,
    onPlayReplay: (String) -> Unit,
    onOpenCampaign: () -> Unit,
    onHeroAbility: () -> Unit,
    // The buildings as the running battle has them (hp, destroyed); the opponent's own while scouting.
    battleBuildings: List<BattleBuilding> = opponent.buildings,
    modifier: Modifier = Modifier
) {
    if (isScouting) {
        Column(modifier = modifier.fillMaxSize().background(SlateNight)) {
            ScoutHeader(opponent, lang)
            Battlefield(opponent.buildings, emptyList(), emptyList(), emptyList(), null, Modifier.weight(1f).fillMaxWidth())
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedButton(onClick = onScout, modifier = Modifier.weight(1f).testTag("btn_next_opponent")) {
                    Text(Strings.get("action_next_match", lang), fontSize = 12.sp, color = TextLight)
                }
                Button(
                    onClick = onAttack,
                    modifier = Modifier.weight(1f).testTag("btn_start_attack"),
                    colors = ButtonDefaults.buttonColors(containerColor = CombatRed)
                ) { Text(Strings.get("action_attack", lang), fontSize = 12.sp, fontWeight = FontWeight.Bold) }
                Button(
                    onClick = onOpenCampaign,
                    modifier = Modifier.weight(1f).testTag("btn_open_campaign"),
                    colors = ButtonDefaults.buttonColors(containerColor = CrystalPurple)
                ) { Text("Campaign", fontSize = 12.sp, fontWeight = FontWeight.Bold) }
            }
            Text(
                Strings.get("nav_battle_logs", lang), color = TextLight, fontWeight = FontWeight.Bold, fontSize = 14.sp,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 160.dp).padding(horizontal = 12.dp, vertical = 4.dp)) {
                items(combatLogs, key = { it.id }) { log -> BattleLogRow(log, onPlayReplay) }
            }
        }
        return
    }

    // The chosen deployable; with none chosen a tap sends the first one at hand.
    var selected by remember { mutableStateOf<SelectedDeployable?>(null) }
    val available = trainedCounts.filterValues { it > 0 }.keys.sortedBy { it.ordinal }.map { SelectedDeployable.Troop(it) } +
        brewedSpells.filterValues { it > 0 }.keys.sortedBy { it.ordinal }.map { SelectedDeployable.Spell(it) } +
        (if (heroAvailable) listOf(SelectedDeployable.Hero) else emptyList())

    Box(modifier = modifier.fillMaxSize().background(SlateNight)) {
        Battlefield(
            battleBuildings, deployedUnits, projectiles, activeSpells,
            onTapGrid = { x, y -> (selected ?: available.firstOrNull())?.let { onDeploy(it, x, y) } },
            modifier = Modifier.fillMaxSize().testTag("battlefield")
        )

        // Timer, destruction, stars and loot
        Surface(
            modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(8.dp),
            color = SlateDark.copy(alpha = 0.85f), shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, SlateBorder)
        ) {
            Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("⏱ %d:%02d".format(secondsRemaining / 60, secondsRemaining % 60), color = TextLight, fontWeight = FontWeight.Bold,
                    modifier = Modifier.testTag("battle_timer"))
                Text("${Strings.get("battle_destruction", lang)} $destructionPercent%", color = CombatRed, fontWeight = FontWeight.Bold,
                    modifier = Modifier.testTag("battle_destruction"))
                Text(stars(starsAchieved), color = ForgeGold)
                Text("🪙 $lootedGold  💧 $lootedMana", color = ManaCyanLight)
            }
        }

        if (result == null) {
            Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(SlateDark.copy(alpha = 0.9f)).padding(8.dp)) {
                Text(Strings.get("battle_deploy_hint", lang), color = SlateTextMuted, fontSize = 11.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 6.dp)) {
                    for (d in available) {
                        val (label, tag) = when (d) {
                            is SelectedDeployable.Troop -> "${Strings.get(d.type.stringKey, lang)} x${trainedCounts[d.type]}" to "btn_deploy_${d.type.name.lowercase()}"
                            is SelectedDeployable.Spell -> "${Strings.get(d.type.stringKey, lang)} x${brewedSpells[d.type]}" to "btn_deploy_spell_${d.type.name.lowercase()}"
                            SelectedDeployable.Hero -> "Hero" to "btn_deploy_hero"
                        }
                        val isOn = d == (selected ?: available.firstOrNull())
                        Surface(
                            modifier = Modifier.clickable { selected = d }.testTag(tag),
                            color = if (isOn) ForgeGold.copy(alpha = 0.3f) else SlateSurface,
                            shape = RoundedCornerShape(8.dp),
                            border = BorderStroke(1.dp, if (isOn) ForgeGold else SlateBorder)
                        ) { Text(label, color = TextLight, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = onHeroAbility, modifier = Modifier.weight(1f).testTag("btn_hero_ability"),
                        colors = ButtonDefaults.buttonColors(containerColor = ManaCyan)
                    ) { Text("Hero Ability", fontSize = 12.sp) }
                    Button(
                        onClick = onReturn, modifier = Modifier.weight(1f).testTag("btn_end_battle"),
                        colors = ButtonDefaults.buttonColors(containerColor = CombatRedDark)
                    ) { Text(Strings.get("action_surrender", lang), fontSize = 12.sp) }
                }
            }
        } else {
            BattleResultPanel(result, lang, onCancel, Modifier.align(Alignment.Center))
        }
    }
}

private fun stars(count: Int) = "★".repeat(count.coerceIn(0, 3)) + "☆".repeat(3 - count.coerceIn(0, 3))

@Composable
private fun ScoutHeader(opponent: OpponentBase, lang: AppLanguage) {
    Surface(modifier = Modifier.fillMaxWidth().statusBarsPadding(), color = SlateDark) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(opponent.name, color = TextLight, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.testTag("opponent_name"))
            Text("Keep Lv.${opponent.citadelLevel}  •  ${opponent.trophies} 🏆", color = SlateTextMuted, fontSize = 12.sp)
            Text(
                "${Strings.get("battle_loot_available", lang)}: 🪙 ${opponent.availableGold}  💧 ${opponent.availableMana}",
                color = ForgeGold, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
private fun BattleLogRow(log: BattleLogEntity, onPlayReplay: (String) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(log.opponentName, color = TextLight, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(
                "${stars(log.stars)}  ${log.destructionPercent}%  🪙 ${log.goldLooted}  💧 ${log.manaLooted}  🏆 ${"%+d".format(log.trophyChange)}",
                color = SlateTextMuted, fontSize = 11.sp
            )
        }
        OutlinedButton(onClick = { onPlayReplay(log.id) }, modifier = Modifier.testTag("btn_play_replay_${log.id}")) {
            Text("▶ Replay", fontSize = 11.sp, color = ManaCyanLight)
        }
    }
}

@Composable
private fun BattleResultPanel(result: BattleResult, lang: AppLanguage, onClose: () -> Unit, modifier: Modifier) {
    Surface(
        modifier = modifier.padding(24.dp).testTag("battle_result_panel"),
        color = SlateDark, shape = RoundedCornerShape(16.dp),
        border = BorderStroke(2.dp, if (result.isWin) VictoryGreen else CombatRed)
    ) {
        Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                Strings.get(if (result.isWin) "battle_victory" else "battle_defeat", lang),
                color = if (result.isWin) VictoryGreen else CombatRed, fontSize = 24.sp, fontWeight = FontWeight.Black
            )
            Text(stars(result.stars), color = ForgeGold, fontSize = 28.sp)
            Text("${result.opponentName} • ${Strings.get("battle_destruction", lang)} ${result.destructionPercent}%", color = TextLight)
            Text("🪙 ${result.goldLooted}  💧 ${result.manaLooted}  🏆 ${"%+d".format(result.trophyChange)}", color = TextLight, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(12.dp))
            Button(onClick = onClose, modifier = Modifier.testTag("btn_battle_return"), colors = ButtonDefaults.buttonColors(containerColor = ForgeGold)) {
                Text(Strings.get("action_close", lang), color = SlateNight, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * The battle drawn by the rendering3d canvas renderer, the same way the village's 3D view draws:
 * buildings at their footprint centres with their hp, units where the simulation has them,
 * projectiles along their flight, and spell areas as rings on the ground. A tap passes the grid
 * point under it (null [onTapGrid] ignores taps).
 */
@Composable
private fun Battlefield(
    buildings: List<BattleBuilding>,
    units: List<BattleUnit>,
    projectiles: List<Projectile>,
    spells: List<SpellEffect>,
    onTapGrid: ((Float, Float) -> Unit)?,
    modifier: Modifier
) {
    val renderer = remember { GameRendererFactory.createRenderer() as CanvasGameRenderer }
    val onTap by rememberUpdatedState(onTapGrid)
    Canvas(
        modifier = modifier.pointerInput(Unit) {
            detectTapGestures { tap ->
                val ground = renderer.camera.screenToWorldRay(tap.x, tap.y, size.width.toFloat(), size.height.toFloat()).intersectXZPlane(0f)
                    ?: return@detectTapGestures
                val grid = worldToGrid(ground)
                onTap?.invoke(grid.x, grid.y)
            }
        }
    ) {
        renderer.loadScene("battle")
        for (b in buildings) {
            renderer.spawnEntity(b.id, b.type.name, gridToWorld(b.gridX + b.type.width / 2f, b.gridY + b.type.height / 2f), isBuilding = true)
            renderer.displayHealth(b.id, if (b.isDestroyed) 0f else b.currentHp, b.maxHp)
        }
        for (u in units) {
            if (!u.isAlive) continue
            renderer.spawnEntity(u.id, u.heroType ?: u.troopType.name, gridToWorld(u.x, u.y), isBuilding = false)
            val node = renderer.scene.units.last()
            renderer.scene.units[renderer.scene.units.lastIndex] = node.copy(isHero = u.isHero, currentHp = u.currentHp, maxHp = u.maxHp)
        }
        for (p in projectiles) {
            val at = gridToWorld(p.startX + (p.targetX - p.startX) * p.progress, p.startY + (p.targetY - p.startY) * p.progress)
            renderer.scene.projectiles.add(ProjectileRenderNode3D(p.id, at, gridToWorld(p.targetX, p.targetY), p.progress, p.isSplash))
        }

        drawRect(SlateNight)
        renderer.renderer.render(this, renderer.scene, renderer.camera, size.width, size.height, isBattle = true)

        for (s in spells) {
            val centre = renderer.camera.projectToScreen(gridToWorld(s.x, s.y), size.width, size.height) ?: continue
            val edge = renderer.camera.projectToScreen(gridToWorld(s.x + s.type.radius, s.y), size.width, size.height) ?: continue
            val tint = when (s.type) {
                SpellType.HEAL -> VictoryGreen
                SpellType.FURY -> CrystalPurple
                SpellType.LIGHTNING -> ForgeGold
                SpellType.FREEZE -> ManaCyanLight
                else -> CombatRed
            }
            val radius = kotlin.math.abs(edge.x - centre.x)
            drawCircle(tint.copy(alpha = 0.25f), radius, Offset(centre.x, centre.y))
            drawCircle(tint, radius, Offset(centre.x, centre.y), style = Stroke(width = 3f))
        }
    }
}
