/*
 * Runs a deterministic, fixed-step battle between deployed attackers and a base of buildings, and
 * scores the result in stars and loot. createInitialState copies the buildings into a tick-0
 * state, and each step call returns a new state one deltaSec later. Within a step, the order is:
 * apply queued commands, count down spells, release garrisons, move units and let them attack, set
 * off traps, fire and land projectiles, then score the state and decide whether the battle has
 * ended. The command cursor and the id counter live on the simulator instance, not in the state.
 * Steps must therefore run forward from one initial state, because commands already consumed are
 * never applied again. runToCompletion drives step until the battle ends or a tick limit is
 * reached.
 */
package com.example.model

import java.util.Random
import kotlin.math.hypot

/**
 * seed is used in every generated id. deltaSec is the seconds per tick, so the default of 0.1
 * gives 10 ticks per second, and a 180 s battle lasts about 1800 ticks.
 */
class BattleSimulator(
    val initialBuildings: List<BattleBuilding>,
    val commands: List<BattleCommand> = emptyList(),
    val seed: Long = 42L,
    val deltaSec: Float = 0.1f
) {
    /**
     * Counts every id handed out over the life of the instance and is never reset. A second run on
     * the same simulator therefore produces different ids.
     */
    private var entityIdCounter = 0

    /**
     * The counter is incremented before use, so the first id with seed 42 and prefix "proj" is
     * "proj_42_1". Ids depend only on the order of calls, which keeps replays identical.
     */
    private fun nextDeterministicId(prefix: String): String {
        entityIdCounter++
        return "${prefix}_${seed}_${entityIdCounter}"
    }

    private val random = Random(seed)

    // Sort commands by tick and entityId for deterministic sequencing
    private val commandOrder = compareBy<BattleCommand>({ it.tick }, { it.entityId })
    /**
     * sortedWith is stable, so commands with equal tick and entityId keep the order in which they
     * were passed in.
     */
    private val sortedCommands = commands.sortedWith(commandOrder).toMutableList()
    /**
     * Points at the first command not yet applied. It only moves forward, and everything before it
     * counts as consumed.
     */
    private var commandIndex = 0

    /**
     * Adds a command during a live run, for a tick not yet stepped. It goes among the commands not
     * yet applied in the same (tick, entityId) order, after equal ones, so a simulator built later
     * with every command in the order they were added applies them at the same ticks.
     */
    fun enqueue(command: BattleCommand) {
        // The scan walks back from the end and stops at commandIndex, so a new command is never
        // placed among applied ones. With pending ticks [5, 8], adding tick 6 inserts it between
        // them. A command for an earlier tick lands at commandIndex and is applied on the next
        // step.
        var index = sortedCommands.size
        while (index > commandIndex && commandOrder.compare(sortedCommands[index - 1], command) > 0) index--
        sortedCommands.add(index, command)
    }

    /**
     * Resets neither commandIndex nor the id counter, so it only starts a fresh battle on a
     * simulator that has not consumed any commands yet.
     */
    fun createInitialState(totalBattleSeconds: Float = 180f): BattleSimulationState {
        // Clone the initial lists to keep original un-affected
        val buildingsCopy = initialBuildings.map { it.copy() }
        return BattleSimulationState(
            tick = 0,
            secondsRemaining = totalBattleSeconds,
            buildings = buildingsCopy
        )
    }

    fun step(state: BattleSimulationState): BattleSimulationState {
        // An ended state is returned as is, without advancing the tick.
        if (state.isEnded) return state
        
        val nextTick = state.tick + 1
        // The time-out check runs before any command or movement. On the last tick nothing
        // happens, and stars, loot and destruction carry over from the previous state. For
        // example, 0.1 s remaining with deltaSec 0.1 gives 0, which ends the battle.
        val secondsAfterStep = state.secondsRemaining - deltaSec
        if (secondsAfterStep <= 0f) {
            return state.copy(tick = nextTick, secondsRemaining = 0f, isEnded = true)
        }

        // Deep clone mutable structures for this tick step
        val buildings = state.buildings.map { it.copy() }
        val units = state.units.map { it.copy() }.toMutableList()
        val projectiles = state.projectiles.map { it.copy() }.toMutableList()
        val activeSpells = state.activeSpells.map { it.copy() }.toMutableList()

        // Loot carries over and grows whenever any path in this step destroys a building with
        // loot.
        var nextGold = state.goldLooted
        var nextMana = state.manaLooted

        // 1. Process input commands up to this tick
        while (commandIndex < sortedCommands.size && sortedCommands[commandIndex].tick <= nextTick) {
            val cmd = sortedCommands[commandIndex]
            when (cmd.commandType) {
                BattleCommandType.DEPLOY_TROOP -> {
                    val type = cmd.troopType
                    // A DEPLOY_TROOP command without a troopType is consumed without effect.
                    if (type != null) {
                        val u = BattleUnit(
                            id = nextDeterministicId("unit_${type.name.lowercase()}"),
                            troopType = type,
                            x = cmd.targetX,
                            y = cmd.targetY,
                            currentHp = type.baseHp.toFloat(),
                            maxHp = type.baseHp.toFloat(),
                            dps = type.baseDps.toFloat(),
                            speed = type.speed,
                            range = type.attackRangeTiles,
                            priority = type.priority
                        )
                        units.add(u)
                    }
                }
                BattleCommandType.DEPLOY_HERO -> {
                    // The hero kind comes from a case-insensitive substring of entityId, with lyra
                    // checked first. "Kaelen_2" becomes hero_kaelen, and any unmatched id becomes
                    // hero_valerius.
                    val heroType = when {
                        cmd.entityId.contains("lyra", ignoreCase = true) -> "hero_lady_lyra"
                        cmd.entityId.contains("kaelen", ignoreCase = true) -> "hero_kaelen"
                        cmd.entityId.contains("brutus", ignoreCase = true) -> "hero_brutus"
                        else -> "hero_valerius"
                    }
                    val maxHp = when (heroType) {
                        "hero_valerius" -> 1800f
                        "hero_brutus" -> 2600f
                        "hero_lady_lyra" -> 1200f
                        "hero_kaelen" -> 1400f
                        else -> 1800f
                    }
                    val heroDps = when (heroType) {
                        "hero_valerius" -> 75f
                        "hero_brutus" -> 85f
                        "hero_lady_lyra" -> 95f
                        "hero_kaelen" -> 110f
                        else -> 75f
                    }
                    // Only Lyra gets a ranged attack of 4.5 tiles, and every other hero reaches
                    // 1.2.
                    val attackRange = if (heroType == "hero_valerius") 1.2f else if (heroType == "hero_lady_lyra") 4.5f else 1.2f
                    // The hero keeps cmd.entityId as its id so that HERO_ABILITY can address it.
                    // Its VANGUARD troop type supplies the housingSpace that spring traps count.
                    val hero = BattleUnit(
                        id = cmd.entityId,
                        troopType = TroopType.VANGUARD,
                        x = cmd.targetX,
                        y = cmd.targetY,
                        currentHp = maxHp,
                        maxHp = maxHp,
                        dps = heroDps,
                        speed = 1.0f,
                        range = attackRange,
                        priority = TargetPriority.ANY,
                        isHero = true,
                        heroType = heroType
                    )
                    units.add(hero)
                }
                BattleCommandType.HERO_ABILITY -> {
                    // Prefer the hero addressed by the command, otherwise any living hero
                    val hero = units.find {
                        // An empty entityId or "hero" matches the first living hero. Otherwise the
                        // command matches by id or by heroType. If the addressed hero is dead, the
                        // fallback gives the ability to any other living hero.
                        it.isHero && it.isAlive && (cmd.entityId.isEmpty() || it.id == cmd.entityId ||
                            cmd.entityId == "hero" || it.heroType == cmd.entityId)
                    } ?: units.find { it.isHero && it.isAlive }
                    if (hero != null) {
                        // A hero without heroType is treated as Valerius. His ability only sets a
                        // 5 s timer, which cuts projectile damage on landing.
                        when (hero.heroType ?: "hero_valerius") {
                            "hero_valerius" -> hero.heroAbilityRemainingSec = 5.0f
                            "hero_lady_lyra" -> {
                                // Lyra's 350 damage goes to the three nearest standing non-trap
                                // buildings, measured from their centres with ties broken by id. A
                                // building at 300 hp drops to -50, is destroyed and yields its
                                // loot.
                                hero.heroAbilityRemainingSec = 2.0f
                                // Strike the three nearest standing buildings; hidden traps are no target
                                val targets = buildings.filter { !it.isDestroyed && !it.isTrap }
                                    .sortedWith(compareBy({ hypot(hero.x - (it.gridX + it.type.width / 2f), hero.y - (it.gridY + it.type.height / 2f)) }, { it.id }))
                                    .take(3)
                                for (t in targets) {
                                    t.currentHp -= 350f
                                    if (t.currentHp <= 0f) {
                                        t.isDestroyed = true
                                        nextGold += t.lootGold
                                        nextMana += t.lootMana
                                    }
                                }
                            }
                            "hero_brutus" -> {
                                // Brutus hits every standing building whose centre lies within 4
                                // tiles, traps included, for 250. Defenses get a cooldown of at
                                // least 3 s, and since they only fire at or below 0, this holds
                                // their next shot back.
                                hero.heroAbilityRemainingSec = 3.0f
                                // Damage and stun buildings around the hero
                                for (b in buildings) {
                                    if (!b.isDestroyed && hypot(hero.x - (b.gridX + b.type.width / 2f), hero.y - (b.gridY + b.type.height / 2f)) <= 4f) {
                                        b.currentHp -= 250f
                                        if (b.range > 0f) {
                                            b.attackCooldown = maxOf(b.attackCooldown, 3f)
                                        }
                                        if (b.currentHp <= 0f) {
                                            b.isDestroyed = true
                                            nextGold += b.lootGold
                                            nextMana += b.lootMana
                                        }
                                    }
                                }
                            }
                            "hero_kaelen" -> {
                                // Teleport next to the nearest defense and go stealthed
                                val nearestDefense = buildings.filter { !it.isDestroyed && it.range > 0f }
                                    .minWithOrNull(compareBy({ hypot(hero.x - (it.gridX + it.type.width / 2f), hero.y - (it.gridY + it.type.height / 2f)) }, { it.id }))
                                // Kaelen lands just past the defense's far corner. Stealth keeps
                                // him out of building targeting until his 3 s timer reaches zero.
                                // If no defense stands, the command does nothing and no timer
                                // starts.
                                if (nearestDefense != null) {
                                    hero.x = nearestDefense.gridX + nearestDefense.type.width + 0.5f
                                    hero.y = nearestDefense.gridY + nearestDefense.type.height + 0.5f
                                    hero.isStealthed = true
                                    hero.heroAbilityRemainingSec = 3.0f
                                    hero.targetBuildingId = null
                                }
                            }
                            else -> {}
                        }
                    }
                }
                BattleCommandType.CAST_SPELL -> {
                    val spell = cmd.spellType
                    if (spell != null) {
                        when (spell) {
                            // Lightning measures from each building's centre to the cast point and
                            // hits traps as well.
                            SpellType.LIGHTNING -> {
                                // Damages every building within radius instantly
                                for (b in buildings) {
                                    if (!b.isDestroyed) {
                                        val cx = b.gridX + b.type.width / 2f
                                        val cy = b.gridY + b.type.height / 2f
                                        val dist = hypot(cx - cmd.targetX, cy - cmd.targetY)
                                        if (dist <= spell.radius) {
                                            b.currentHp -= 450f
                                            if (b.currentHp <= 0f) {
                                                b.isDestroyed = true
                                                nextGold += b.lootGold
                                                nextMana += b.lootMana
                                            }
                                        }
                                    }
                                }
                            }
                            // Freeze only delays shots, by forcing the cooldown of defenses in
                            // range up to at least 4 s.
                            SpellType.FREEZE -> {
                                // Disable defenses with range radius
                                for (b in buildings) {
                                    if (!b.isDestroyed && b.range > 0f) {
                                        val cx = b.gridX + b.type.width / 2f
                                        val cy = b.gridY + b.type.height / 2f
                                        val dist = hypot(cx - cmd.targetX, cy - cmd.targetY)
                                        if (dist <= spell.radius) {
                                            b.attackCooldown = maxOf(b.attackCooldown, 4f) // Deactivated temporarily!
                                        }
                                    }
                                }
                            }
                            SpellType.QUAKE -> {
                                // Extra damage to walls
                                for (b in buildings) {
                                    if (!b.isDestroyed) {
                                        val cx = b.gridX + b.type.width / 2f
                                        val cy = b.gridY + b.type.height / 2f
                                        val dist = hypot(cx - cmd.targetX, cy - cmd.targetY)
                                        if (dist <= spell.radius) {
                                            // Quake removes a share of max hp, not a fixed amount.
                                            // A building with 1000 max hp loses 150, while a wall
                                            // with 1000 loses 600 and falls to the second quake.
                                            val mult = if (b.type == BuildingType.WALL) 4.0f else 1.0f
                                            val impact = b.maxHp * 0.15f * mult
                                            b.currentHp -= impact
                                            if (b.currentHp <= 0f) {
                                                b.isDestroyed = true
                                                nextGold += b.lootGold
                                                nextMana += b.lootMana
                                            }
                                        }
                                    }
                                }
                            }
                            else -> { /* Continuous Heal, Fury, or Leap skip applied directly to units in loop */ }
                        }
                        
                        // Every cast leaves a timed effect. HEAL and FURY act through it in the
                        // unit loop, LEAP lets walls be skipped, and for the instant spells the
                        // entry only lingers until it expires.
                        val se = SpellEffect(
                            id = nextDeterministicId("spell_${spell.name.lowercase()}"),
                            type = spell,
                            x = cmd.targetX,
                            y = cmd.targetY,
                            remainingSec = when (spell) {
                                SpellType.FREEZE -> 4.0f
                                SpellType.QUAKE -> 1.0f
                                SpellType.LEAP -> 20.0f
                                else -> 6.0f
                            }
                        )
                        activeSpells.add(se)
                    }
                }
                // The directive is consumed without changing any state.
                BattleCommandType.TACTICAL_DIRECTIVE -> {
                    // No effect in the simulation
                }
            }
            commandIndex++
        }

        // Tick down spells
        val nextSpells = mutableListOf<SpellEffect>()
        for (s in activeSpells) {
            s.remainingSec -= deltaSec
            if (s.remainingSec > 0f) {
                nextSpells.add(s)
            }
        }

        // Process clan garrison mechanisms
        for (b in buildings) {
            // A hall releases its garrison once, triggered by a living attacker strictly within 7
            // tiles of its centre. hasGarrisonEmerged blocks any repeat.
            if (b.type == BuildingType.CLAN_HALL && !b.isDestroyed && !b.hasGarrisonEmerged && b.garrisonTroops.isNotEmpty()) {
                val cx = b.gridX + b.type.width / 2f
                val cy = b.gridY + b.type.height / 2f
                // Emerge if an attack unit comes close
                val invader = units.find { !it.isDefender && it.isAlive && hypot(it.x - cx, it.y - cy) < 7f }
                if (invader != null) {
                    b.hasGarrisonEmerged = true
                    for (gTroop in b.garrisonTroops) {
                        // Defenders spawn at the hall's centre with ANY priority. Because they are
                        // appended before the unit loop, they act in this same tick.
                        val defender = BattleUnit(
                            id = nextDeterministicId("garrison_${gTroop.name.lowercase()}"),
                            troopType = gTroop,
                            x = cx,
                            y = cy,
                            currentHp = gTroop.baseHp.toFloat(),
                            maxHp = gTroop.baseHp.toFloat(),
                            dps = gTroop.baseDps.toFloat(),
                            speed = gTroop.speed,
                            range = gTroop.attackRangeTiles,
                            priority = TargetPriority.ANY,
                            isDefender = true
                        )
                        units.add(defender)
                    }
                }
            }
        }

        // Process unit movements & attacks
        for (u in units) {
            if (!u.isAlive) continue
            // A defender chases the nearest living attacker, with ties broken by id. It moves
            // speed × deltaSec × 3.5 tiles per tick, so speed 1 gives 0.35 tiles.
            if (u.isDefender) {
                // Defensive logic matches player troops, target nearest attacker
                val target = units.filter { !it.isDefender && it.isAlive }.minWithOrNull(compareBy({ hypot(u.x - it.x, u.y - it.y) }, { it.id }))
                if (target != null) {
                    val dist = hypot(u.x - target.x, u.y - target.y)
                    if (dist > u.range) {
                        val speedStep = u.speed * deltaSec * 3.5f
                        u.x += (target.x - u.x) / dist * speedStep
                        u.y += (target.y - u.y) / dist * speedStep
                    } else {
                        // Attack!
                        u.attackCooldown -= deltaSec
                        if (u.attackCooldown <= 0f) {
                            u.attackCooldown = 0.8f // damage per hit scaled by the cooldown
                            target.currentHp -= (u.dps * 0.8f)
                        }
                    }
                }
                continue
            }

            // 2. Player Troop branching logic:
            // a. Check if defenders surround us within 2.5 tiles
            val surroundingDefender = units.find { it.isDefender && it.isAlive && hypot(u.x - it.x, u.y - it.y) <= 2.5f }
            if (surroundingDefender != null) {
                val dist = hypot(u.x - surroundingDefender.x, u.y - surroundingDefender.y)
                if (dist > u.range) {
                    val speedStep = u.speed * deltaSec * 3.5f
                    u.x += (surroundingDefender.x - u.x) / dist * speedStep
                    u.y += (surroundingDefender.y - u.y) / dist * speedStep
                } else {
                    u.attackCooldown -= deltaSec
                    if (u.attackCooldown <= 0f) {
                        u.attackCooldown = 0.8f
                        surroundingDefender.currentHp -= (u.dps * 0.8f) // player attacks defense units
                    }
                }
                continue
            }

            // b. Gather active spell updates
            for (s in nextSpells) {
                val dist = hypot(u.x - s.x, u.y - s.y)
                if (dist <= s.type.radius) {
                    if (s.type == SpellType.HEAL) {
                        u.currentHp = minOf(u.maxHp, u.currentHp + 30f * deltaSec) // +30 health per sec
                    } else if (s.type == SpellType.FURY) {
                        u.furyActiveRemainingSec = 2.0f
                    }
                }
            }
            // Fury is decremented in the same tick it is refreshed, so a unit leaving the area
            // keeps about 1.9 s of it.
            if (u.furyActiveRemainingSec > 0f) {
                u.furyActiveRemainingSec -= deltaSec
            }

            // c. Hero ability timer
            if (u.heroAbilityRemainingSec > 0f) {
                // Clamping to 0 makes the exact equality check below reliable, so stealth always
                // ends when the timer runs out. The check applies to every hero, not only Kaelen.
                u.heroAbilityRemainingSec = maxOf(0f, u.heroAbilityRemainingSec - deltaSec)
                if (u.heroAbilityRemainingSec == 0f) {
                    u.isStealthed = false
                }
            }

            // Only ground units benefit from a LEAP effect, and only while within its radius.
            val hasLeapSpellNearby = !u.isAir && nextSpells.any { s ->
                s.type == SpellType.LEAP && hypot(u.x - s.x, u.y - s.y) <= s.type.radius
            }

            // Hidden traps are no target: they are left out of destruction and the end check too.
            val alivePriorityTargets = buildings.filter { !it.isDestroyed && !it.isTrap }
            // This is a break, not a continue: once no building but traps stands, every unit later
            // in the list, defenders included, skips its move and attack for this tick.
            if (alivePriorityTargets.isEmpty()) break

            // Filter targets by priority and spell rules
            var targetsSubset = alivePriorityTargets.filter { it.type != BuildingType.WALL }
            when (u.priority) {
                TargetPriority.RESOURCE -> {
                    val resTargets = alivePriorityTargets.filter { 
                        it.type == BuildingType.GOLD_STORAGE || it.type == BuildingType.MANA_STORAGE || 
                        it.type == BuildingType.GOLD_MINE || it.type == BuildingType.MANA_EXTRACTOR 
                    }
                    // If no resource building stands, the unit falls back to every standing
                    // building, walls included.
                    targetsSubset = if (resTargets.isNotEmpty()) resTargets else alivePriorityTargets
                }
                TargetPriority.DEFENSE -> {
                    val defTargets = alivePriorityTargets.filter {
                        it.type == BuildingType.CANNON_TOWER || it.type == BuildingType.ARCHER_TOWER ||
                        it.type == BuildingType.MAGIC_TOWER || it.type == BuildingType.MORTAR
                    }
                    targetsSubset = if (defTargets.isNotEmpty()) defTargets else alivePriorityTargets
                }
                // With a leap nearby and some non-wall building standing, a wall-priority unit
                // ignores walls. Otherwise it goes for walls first.
                TargetPriority.WALL -> {
                    if (hasLeapSpellNearby && targetsSubset.isNotEmpty()) {
                        // Bypass walls!
                    } else {
                        val wallTargets = alivePriorityTargets.filter { it.type == BuildingType.WALL }
                        targetsSubset = if (wallTargets.isNotEmpty()) wallTargets else alivePriorityTargets
                    }
                }
                TargetPriority.ANY -> {
                    // Standard attack, skipping walls ONLY if a leap spell is active.
                    if (hasLeapSpellNearby && targetsSubset.isNotEmpty()) {
                        // Neglect walls entirely!
                    } else {
                        // Without a leap nearby, ANY targets every standing building, walls
                        // included.
                        targetsSubset = alivePriorityTargets
                    }
                }
            }

            // Picks the nearest building by centre distance, with ties broken by id, which keeps
            // the choice deterministic.
            val target = targetsSubset.minWithOrNull(compareBy({ hypot(u.x - (it.gridX + it.type.width / 2f), u.y - (it.gridY + it.type.height / 2f)) }, { it.id }))
            if (target != null) {
                u.targetBuildingId = target.id
                val cx = target.gridX + target.type.width / 2f
                val cy = target.gridY + target.type.height / 2f
                val dist = hypot(u.x - cx, u.y - cy)
                if (dist > u.range) {
                    // Fury raises the step by 1.4x, so speed 1 gives 0.49 tiles per tick.
                    val speedStep = u.speed * (if (u.furyActiveRemainingSec > 0f) 1.4f else 1.0f) * deltaSec * 3.5f
                    u.x += (cx - u.x) / dist * speedStep
                    u.y += (cy - u.y) / dist * speedStep
                } else {
                    u.attackCooldown -= deltaSec
                    // Fury multiplies damage by 1.5, so dps 100 deals 120 per hit instead of 80.
                    // The standing-building list is rebuilt for each unit, so a building destroyed
                    // here is not targeted again and its loot is counted once.
                    if (u.attackCooldown <= 0f) {
                        u.attackCooldown = 0.8f
                        val furyMult = if (u.furyActiveRemainingSec > 0f) 1.5f else 1.0f
                        val impactDamage = (u.dps * furyMult) * 0.8f
                        target.currentHp -= impactDamage
                        if (target.currentHp <= 0f) {
                            target.isDestroyed = true
                            nextGold += target.lootGold
                            nextMana += target.lootMana
                        }
                    }
                }
            }
        }

        // Process interaction with traps. Like defenses and projectiles, traps leave the base's own
        // defenders alone: only attacking units set them off or take their damage.
        for (b in buildings) {
            // A trap fires at most once, because triggering sets both isTriggered and isDestroyed.
            if (b.isTrap && !b.isTriggered && !b.isDestroyed) {
                if (b.type == BuildingType.SPRING_TRAP) {
                    // Distances are taken from the trap tile's centre at gridX + 0.5. The trigger
                    // radius of 1.1 lies inside the 1.4 kill radius, so the triggering unit is
                    // always among the candidates.
                    val enteringUnit = units.find { u ->
                        u.isAlive && !u.isDefender &&
                        !u.isAir &&
                        hypot(u.x - (b.gridX + 0.5f), u.y - (b.gridY + 0.5f)) < 1.1f
                    }
                    if (enteringUnit != null) {
                        b.isTriggered = true
                        b.isDestroyed = true
                        
                        val RADIUS = 1.4f
                        val CAPACITY = 15
                        val nearbyTroops = units.filter { u ->
                            u.isAlive && !u.isDefender && !u.isAir &&
                            hypot(
                                u.x - (b.gridX + 0.5f), 
                                u.y - (b.gridY + 0.5f)
                            ) < RADIUS
                        }.sortedWith(compareBy({ u -> hypot(
                            u.x - (b.gridX + 0.5f), 
                            u.y - (b.gridY + 0.5f)
                        ) }, { it.id }))

                        // Nearest troops die first, and a troop too large for the remaining
                        // capacity is skipped while the loop goes on. Housing 10, 10 and 5 kills
                        // the first 10 and the 5, leaving 0 capacity.
                        var remainingCapacity = CAPACITY
                        for (u in nearbyTroops) {
                            val spaceCost = u.troopType.housingSpace
                            if (spaceCost <= remainingCapacity) {
                                u.currentHp = 0f
                                remainingCapacity -= spaceCost
                            }
                        }
                    }
                } else if (b.type == BuildingType.ARCANE_BOMB) {
                    // The bomb triggers at 1.3 tiles and deals 250 to every ground attacker within
                    // 2.5 tiles.
                    val enteringUnit = units.find { u ->
                        u.isAlive && !u.isDefender &&
                        !u.isAir &&
                        hypot(u.x - (b.gridX + 0.5f), u.y - (b.gridY + 0.5f)) < 1.3f
                    }
                    if (enteringUnit != null) {
                        b.isTriggered = true
                        b.isDestroyed = true // bomb blows up and disappears
                        // Damage ground units standing near the bomb (AOE)
                        for (u in units) {
                            if (u.isAlive && !u.isDefender && !u.isAir) {
                                val dist = hypot(u.x - (b.gridX + 0.5f), u.y - (b.gridY + 0.5f))
                                if (dist < 2.5f) {
                                    u.currentHp -= 250f // 250 damage of explosion
                                }
                            }
                        }
                    }
                } else if (b.type == BuildingType.SEEKING_AIR_MINE) {
                    // The air mine senses from 4 tiles away and hits only the first air unit
                    // found, for 600.
                    val enteringAirUnit = units.find { u ->
                        u.isAlive && !u.isDefender &&
                        u.isAir &&
                        hypot(u.x - (b.gridX + 0.5f), u.y - (b.gridY + 0.5f)) < 4.0f
                    }
                    if (enteringAirUnit != null) {
                        b.isTriggered = true
                        b.isDestroyed = true
                        enteringAirUnit.currentHp -= 600f // Heavy specialized anti-air hit!
                    }
                } else {
                    // Any other trap triggers on ground units
                    val enteringUnit = units.find { u ->
                        u.isAlive && !u.isDefender &&
                        !u.isAir &&
                        hypot(u.x - (b.gridX + 0.5f), u.y - (b.gridY + 0.5f)) < 1.3f
                    }
                    if (enteringUnit != null) {
                        b.isTriggered = true
                        b.isDestroyed = true // trap is consumed after triggering
                        // Damage surrounding ground units within radius 2.0
                        for (u in units) {
                            if (u.isAlive && !u.isDefender && !u.isAir) {
                                val dist = hypot(u.x - (b.gridX + 0.5f), u.y - (b.gridY + 0.5f))
                                if (dist < 2.0f) {
                                    u.currentHp -= 160f
                                }
                            }
                        }
                    }
                }
            }
        }

        // Process defensive buildings
        for (b in buildings) {
            // Only buildings with a positive range shoot. Their cooldown runs down every tick even
            // with no target, so a defense fires at once when an attacker first comes into range.
            if (b.isDestroyed || b.range <= 0f) continue
            b.attackCooldown -= deltaSec

            // Targeting and range are measured from gridX + 1, gridY + 1, not from the footprint
            // centre. Stealthed units are ignored.
            val nearbyAttacker = units.filter { it.isAlive && !it.isDefender && !it.isStealthed }.minWithOrNull(compareBy({ hypot(it.x - (b.gridX + 1f), it.y - (b.gridY + 1f)) }, { it.id }))
            if (nearbyAttacker != null) {
                val dist = hypot(nearbyAttacker.x - (b.gridX + 1f), nearbyAttacker.y - (b.gridY + 1f))
                if (dist <= b.range) {
                    if (b.attackCooldown <= 0f) {
                        // A 1 s cooldown with b.dps as damage per shot gives one shot, and b.dps
                        // damage, per second.
                        b.attackCooldown = 1.0f
                        // Fire projectile
                        val p = Projectile(
                            id = nextDeterministicId("proj"),
                            startX = b.gridX + 1f,
                            startY = b.gridY + 1f,
                            targetX = nearbyAttacker.x,
                            targetY = nearbyAttacker.y,
                            progress = 0f,
                            damage = b.dps,
                            isSplash = (b.type == BuildingType.MORTAR || b.type == BuildingType.MAGIC_TOWER)
                        )
                        projectiles.add(p)
                    }
                }
            }
        }

        // Animate projectiles
        val nextProjectiles = mutableListOf<Projectile>()
        for (p in projectiles) {
            // Progress grows 0.3 per tick at 0.1 s, including the firing tick, so a shot lands on
            // its fourth step: 0.3, 0.6, 0.9, then 1.2.
            p.progress += deltaSec * 3.0f // travels 3x faster than cooldown resets
            if (p.progress >= 1f) {
                // Projectile hit!
                // If it targeted a unit
                val targetUnit = units.find { it.isAlive && !it.isDefender && hypot(it.x - p.targetX, it.y - p.targetY) < 1.5f }
                if (targetUnit != null) {
                    var damageToApply = p.damage
                    // Valerius' active ability reduces projectile hits by 70%
                    if (targetUnit.isHero && targetUnit.heroAbilityRemainingSec > 0f) {
                        if ((targetUnit.heroType ?: "hero_valerius") == "hero_valerius") {
                            // Valerius' ability cuts a 100-damage shot to 30.
                            damageToApply *= 0.3f // 70% damage reduction!
                        }
                    }
                    targetUnit.currentHp -= damageToApply
                }
            } else {
                nextProjectiles.add(p)
            }
        }

        // Check destruction progress
        val destructibles = buildings.filter { !it.isTrap }
        val totalWeight = destructibles.sumOf { it.destructionWeight.toDouble() }
        val destroyedWeight = destructibles.filter { it.isDestroyed }.sumOf { it.destructionWeight.toDouble() }
        // Progress is weighted. With weights 10, 5 and 5 and the 10 destroyed, it reaches 50%.
        // toInt truncates, so 99.9% counts as 99 and does not earn the third star.
        val destPercent = if (totalWeight > 0.0) ((destroyedWeight / totalWeight) * 100.0).toInt().coerceIn(0, 100) else 0

        val cit = buildings.find { it.type == BuildingType.CITADEL }
        // The citadel star can only be earned when the base has a citadel.
        val citDown = cit != null && cit.isDestroyed

        var stars = 0
        if (citDown) stars++
        if (destPercent >= 50) stars++
        if (destPercent >= 100) stars++
        stars = stars.coerceIn(0, 3)

        val allDestroyed = destructibles.all { it.isDestroyed }
        // The isNotEmpty check keeps a battle from ending before any unit has been deployed.
        val allPlayerTroopsDead = units.isNotEmpty() && units.filter { !it.isDefender }.all { !it.isAlive }
        
        // The battle only ends on troop losses once every command is consumed, so pending deploys
        // keep it going.
        val terminated = allDestroyed || (allPlayerTroopsDead && commandIndex >= sortedCommands.size)

        return BattleSimulationState(
            tick = nextTick,
            secondsRemaining = secondsAfterStep,
            buildings = buildings,
            units = units,
            projectiles = nextProjectiles,
            activeSpells = nextSpells,
            goldLooted = nextGold,
            manaLooted = nextMana,
            destructionPercent = destPercent,
            stars = stars,
            isEnded = terminated
        )
    }

    // Runs the simulation start-to-finish and returns the result with the final state hash
    fun runToCompletion(maxTicks: Int = 1800): Pair<BattleResult, Long> {
        var state = createInitialState()
        while (!state.isEnded && state.tick < maxTicks) {
            state = step(state)
        }
        // Any star counts as a win, worth +30 trophies, while a loss costs 18.
        val isVictory = state.stars > 0
        val trophyDelta = if (isVictory) 30 else -18
        
        val result = BattleResult(
            isWin = isVictory,
            stars = state.stars,
            destructionPercent = state.destructionPercent,
            goldLooted = state.goldLooted,
            manaLooted = state.manaLooted,
            trophyChange = trophyDelta,
            opponentName = "Simulation"
        )
        // Returns the final state's hash next to the result, so matching runs can be compared.
        return Pair(result, state.computeStateHash())
    }
}
