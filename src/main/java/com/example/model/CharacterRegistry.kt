/*
 * Builds one in-memory catalog of character definitions and registers fourteen entries at
 * start-up: ten trainable troops and then four hero commanders. The map is filled once, when the
 * object is first touched, by the init block calling registerBaseRoster, which hands each
 * hard-coded CharacterDefinition to register. Every lookup then reads the same shared map: get by
 * exact id, getAll for every entry, and getByFaction for one faction, with results in registration
 * order. The hero ids stored here are the same strings that CitadelProgressionTable lists in
 * unlockedHeroes, so renaming an id here means changing those tier entries as well.
 */
package com.example.model

/**
 * 📖 Central catalog of all base troops and heroes, keyed by id.
 */
object CharacterRegistry {
    /**
     * Keyed by CharacterDefinition.id. mutableMapOf yields a LinkedHashMap, which is why iteration
     * follows first registration. The property must stay above the init block, because Kotlin runs
     * property initializers and init blocks in source order; moved below it, registerBaseRoster
     * would write into a map that does not exist yet.
     */
    private val registry = mutableMapOf<String, CharacterDefinition>()

    /**
     * Runs once, on first access to CharacterRegistry, so any caller of get, getAll or
     * getByFaction already sees the full base roster and there is no separate setup call to make
     * or forget.
     */
    init {
        registerBaseRoster()
    }

    /**
     * Adding an id that is already present replaces the stored definition without any error, so
     * the last call wins. The entry keeps its original place in iteration order, because a
     * LinkedHashMap does not move a key that is inserted again.
     */
    fun register(character: CharacterDefinition) {
        registry[character.id] = character
    }

    /**
     * Exact, case-sensitive match on the id string; any id that was never registered gives null,
     * so callers must handle the missing case themselves.
     */
    fun get(id: String): CharacterDefinition? {
        return registry[id]
    }

    fun getAll(): List<CharacterDefinition> {
        // toList copies the current values into a new list, so later registrations do not show up
        // in a list already returned, although the definition objects in it are the same ones the
        // map holds. With only the base roster it has fourteen entries: troops at positions 0 to 9
        // and heroes at 10 to 13.
        return registry.values.toList()
    }

    fun getByFaction(faction: CharacterFaction): List<CharacterDefinition> {
        // Scans every entry on each call instead of keeping a per-faction index, and returns an
        // empty list when no definition has that faction. For example IRON_VANGUARDS yields the
        // vanguard, scout ranger, halberdier, crossbowman and hero_valerius, in that order.
        return registry.values.filter { it.faction == faction }
    }

    /**
     * Called only from init, before any lookup can run. Fields that a constructor call leaves out,
     * such as primaryTargetBias and reqBarracksLevel on the first two entries, take whatever
     * defaults CharacterDefinition declares.
     */
    private fun registerBaseRoster() {
        // Registration order is kept: the registry preserves insertion order for getAll/getByFaction.
        register(
            CharacterDefinition(
                id = "char_iron_vanguard",
                nameKey = "troop_vanguard",
                loreKey = "troop_vanguard_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                characterClass = CharacterClass.TANK,
                rarity = CharacterRarity.COMMON,
                housingSpace = 5,
                baseEssenceCost = 50,
                baseTrainingSec = 8,
                baseHp = 380,
                baseDps = 24,
                movementSpeed = 1.0f,
                attackSpeedInterval = 0.8f,
                attackRangeTiles = 0.8f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.ANY,
                asset3DRef = "mesh_vanguard.glb",
                soundProfileId = "sfx_vanguard"
            )
        )

        // Same faction and rarity as the vanguard but with 2 housing space instead of 5. It is the
        // only COMMON troop here whose targetCapabilities include air; the vanguard and halberdier
        // are GROUND_ONLY.
        register(
            CharacterDefinition(
                id = "char_scout_ranger",
                nameKey = "troop_scout",
                loreKey = "troop_scout_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                characterClass = CharacterClass.RANGED_DPS,
                rarity = CharacterRarity.COMMON,
                housingSpace = 2,
                baseEssenceCost = 30,
                baseTrainingSec = 4,
                baseHp = 110,
                baseDps = 32,
                movementSpeed = 1.5f,
                attackSpeedInterval = 0.7f,
                attackRangeTiles = 3.5f,
                targetCapabilities = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                asset3DRef = "mesh_ranger.glb",
                soundProfileId = "sfx_ranger"
            )
        )

        // First entry to set primaryTargetBias and reqBarracksLevel explicitly. Its RESOURCE
        // priority comes with a bias of 2.0, while the later siege breaker and bomb automaton set
        // 3.0 and 8.0 for their own priorities.
        register(
            CharacterDefinition(
                id = "char_shadow_raider",
                nameKey = "troop_raider",
                loreKey = "troop_raider_desc",
                faction = CharacterFaction.SHADOW_STALKERS,
                characterClass = CharacterClass.RAIDER,
                rarity = CharacterRarity.RARE,
                housingSpace = 2,
                baseEssenceCost = 45,
                baseTrainingSec = 5,
                baseHp = 140,
                baseDps = 28,
                movementSpeed = 2.4f,
                attackSpeedInterval = 0.6f,
                attackRangeTiles = 0.8f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.RESOURCE,
                primaryTargetBias = 2.0f,
                reqBarracksLevel = 2,
                asset3DRef = "mesh_raider.glb",
                soundProfileId = "sfx_raider"
            )
        )

        // Largest troop housing space at 10, slowest troop movementSpeed at 0.8 and highest troop
        // baseHp at 850.
        register(
            CharacterDefinition(
                id = "char_siege_breaker",
                nameKey = "troop_siege",
                loreKey = "troop_siege_desc",
                faction = CharacterFaction.PRIMORDIAL_BEHEMOTHS,
                characterClass = CharacterClass.SIEGE_BREAKER,
                rarity = CharacterRarity.RARE,
                housingSpace = 10,
                baseEssenceCost = 120,
                baseTrainingSec = 14,
                baseHp = 850,
                baseDps = 45,
                movementSpeed = 0.8f,
                attackSpeedInterval = 1.2f,
                attackRangeTiles = 1.0f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.DEFENSE,
                primaryTargetBias = 3.0f,
                reqBarracksLevel = 3,
                asset3DRef = "mesh_siege.glb",
                soundProfileId = "sfx_siege"
            )
        )

        // Requires barracks level 4, the same as the bomb automaton; only the healer and the
        // clockwork sentry are set higher, at 5.
        register(
            CharacterDefinition(
                id = "char_pyromancer",
                nameKey = "troop_pyro",
                loreKey = "troop_pyro_desc",
                faction = CharacterFaction.ARCANE_LEY_WEAVERS,
                characterClass = CharacterClass.AREA_BLASTER,
                rarity = CharacterRarity.EPIC,
                housingSpace = 4,
                baseEssenceCost = 90,
                baseTrainingSec = 10,
                baseHp = 160,
                baseDps = 55,
                movementSpeed = 1.2f,
                attackSpeedInterval = 1.1f,
                attackRangeTiles = 3.0f,
                targetCapabilities = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                reqBarracksLevel = 4,
                asset3DRef = "mesh_pyro.glb",
                soundProfileId = "sfx_pyro"
            )
        )

        // The only definition with ALLIES_ONLY targeting. At 150 essence and 18 seconds it is the
        // costliest troop and the slowest to train; the siege breaker and the clockwork sentry
        // follow at 14 seconds.
        register(
            CharacterDefinition(
                id = "char_celestial_healer",
                nameKey = "troop_healer",
                loreKey = "troop_healer_desc",
                faction = CharacterFaction.ARCANE_LEY_WEAVERS,
                characterClass = CharacterClass.COMBAT_HEALER,
                rarity = CharacterRarity.EPIC,
                housingSpace = 8,
                baseEssenceCost = 150,
                baseTrainingSec = 18,
                baseHp = 240,
                baseDps = 35,
                movementSpeed = 1.1f,
                attackSpeedInterval = 1.0f,
                attackRangeTiles = 3.2f,
                targetCapabilities = TargetCapabilities.ALLIES_ONLY,
                targetPriority = TargetPriority.ANY,
                reqBarracksLevel = 5,
                asset3DRef = "mesh_healer.glb",
                soundProfileId = "sfx_healer"
            )
        )

        // Registered after the ARCANE_LEY_WEAVERS entries, so getByFaction(IRON_VANGUARDS) lists
        // it after the scout ranger; reordering these register calls reorders that result and
        // getAll.
        register(
            CharacterDefinition(
                id = "char_halberdier",
                nameKey = "troop_halberdier",
                loreKey = "troop_halberdier_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                characterClass = CharacterClass.MELEE_DPS,
                rarity = CharacterRarity.COMMON,
                housingSpace = 3,
                baseEssenceCost = 45,
                baseTrainingSec = 6,
                baseHp = 220,
                baseDps = 38,
                movementSpeed = 1.3f,
                attackSpeedInterval = 0.9f,
                attackRangeTiles = 1.0f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.ANY,
                reqBarracksLevel = 2,
                asset3DRef = "mesh_halberdier.glb",
                soundProfileId = "sfx_halberdier"
            )
        )

        // Longest troop reach at 4.0 tiles, matched only by hero_lady_lyra, with a 1.2 second
        // attackSpeedInterval against the scout ranger's 0.7.
        register(
            CharacterDefinition(
                id = "char_crossbowman",
                nameKey = "troop_crossbowman",
                loreKey = "troop_crossbowman_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                characterClass = CharacterClass.RANGED_DPS,
                rarity = CharacterRarity.RARE,
                housingSpace = 3,
                baseEssenceCost = 60,
                baseTrainingSec = 8,
                baseHp = 150,
                baseDps = 42,
                movementSpeed = 1.2f,
                attackSpeedInterval = 1.2f,
                attackRangeTiles = 4.0f,
                targetCapabilities = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                reqBarracksLevel = 3,
                asset3DRef = "mesh_crossbowman.glb",
                soundProfileId = "sfx_crossbowman"
            )
        )

        // Holds the roster's extremes: baseDps 180 is the highest of any entry, heroes included,
        // baseHp 90 is the lowest, and its primaryTargetBias of 8.0 is the largest set anywhere.
        register(
            CharacterDefinition(
                id = "char_bomb_automaton",
                nameKey = "troop_bomb_automaton",
                loreKey = "troop_bomb_automaton_desc",
                faction = CharacterFaction.CLOCKWORK_LEGION,
                characterClass = CharacterClass.WALL_BREAKER,
                rarity = CharacterRarity.RARE,
                housingSpace = 4,
                baseEssenceCost = 80,
                baseTrainingSec = 9,
                baseHp = 90,
                baseDps = 180,
                movementSpeed = 2.0f,
                attackSpeedInterval = 0.5f,
                attackRangeTiles = 0.6f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.WALL,
                primaryTargetBias = 8.0f,
                reqBarracksLevel = 4,
                asset3DRef = "mesh_bomb_automaton.glb",
                soundProfileId = "sfx_bomb_automaton"
            )
        )

        // Last troop entry; every registration after it is a hero. The clockwork sentry and the
        // bomb automaton are the only CLOCKWORK_LEGION entries, and no hero belongs to that
        // faction.
        register(
            CharacterDefinition(
                id = "char_clockwork_sentry",
                nameKey = "troop_clockwork_sentry",
                loreKey = "troop_clockwork_sentry_desc",
                faction = CharacterFaction.CLOCKWORK_LEGION,
                characterClass = CharacterClass.DEFENSIVE_MECH,
                rarity = CharacterRarity.EPIC,
                housingSpace = 6,
                baseEssenceCost = 110,
                baseTrainingSec = 14,
                baseHp = 420,
                baseDps = 36,
                movementSpeed = 0.9f,
                attackSpeedInterval = 0.6f,
                attackRangeTiles = 2.5f,
                targetCapabilities = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.DEFENSE,
                reqBarracksLevel = 5,
                asset3DRef = "mesh_clockwork_sentry.glb",
                soundProfileId = "sfx_clockwork_sentry"
            )
        )

        // ──────────────────────────────────────────────────────────────────────────
        // 👑 HEROES (Commanders with an active ability)
        // ──────────────────────────────────────────────────────────────────────────
        register(
            CharacterDefinition(
                id = "hero_valerius",
                nameKey = "hero_valerius",
                loreKey = "hero_valerius_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                characterClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                baseEssenceCost = 0,
                baseTrainingSec = 0,
                baseHp = 1200,
                baseDps = 85,
                movementSpeed = 1.2f,
                attackSpeedInterval = 0.9f,
                attackRangeTiles = 1.2f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.ANY,
                asset3DRef = "mesh_hero_valerius.glb",
                soundProfileId = "sfx_hero_valerius",
                activeAbility = AbilityDefinition(
                    "ab_iron_aegis",
                    "ability_iron_aegis",
                    20f,
                    3.5f,
                    650f,
                    6.0f,
                    true
                )
            )
        )

        // Every hero sets housingSpace, baseEssenceCost and baseTrainingSec to 0 and rarity to
        // MYTHIC. The AbilityDefinition arguments are positional, so their order must match that
        // constructor's parameter list exactly.
        register(
            CharacterDefinition(
                id = "hero_lady_lyra",
                nameKey = "hero_lady_lyra",
                loreKey = "hero_lady_lyra_desc",
                faction = CharacterFaction.ARCANE_LEY_WEAVERS,
                characterClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                baseEssenceCost = 0,
                baseTrainingSec = 0,
                baseHp = 850,
                baseDps = 110,
                movementSpeed = 1.3f,
                attackSpeedInterval = 1.0f,
                attackRangeTiles = 4.0f,
                targetCapabilities = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                asset3DRef = "mesh_hero_lyra.glb",
                soundProfileId = "sfx_hero_lyra",
                activeAbility = AbilityDefinition(
                    "ab_chain_tempest",
                    "ability_chain_tempest",
                    24f,
                    5.0f,
                    750f,
                    2.0f,
                    true
                )
            )
        )

        // This AbilityDefinition call passes six arguments, one fewer than the other heroes, so
        // its last value comes from whatever default or overload AbilityDefinition provides.
        register(
            CharacterDefinition(
                id = "hero_kaelen",
                nameKey = "hero_kaelen",
                loreKey = "hero_kaelen_desc",
                faction = CharacterFaction.SHADOW_STALKERS,
                characterClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                baseEssenceCost = 0,
                baseTrainingSec = 0,
                baseHp = 780,
                baseDps = 145,
                movementSpeed = 2.0f,
                attackSpeedInterval = 0.5f,
                attackRangeTiles = 1.0f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.DEFENSE,
                asset3DRef = "mesh_hero_kaelen.glb",
                soundProfileId = "sfx_hero_kaelen",
                activeAbility = AbilityDefinition(
                    "ab_shadow_veil",
                    "ability_shadow_veil",
                    18f,
                    1.0f,
                    1.0f,
                    5.0f
                )
            )
        )

        // Final registration, with the largest baseHp in the roster at 2200; its id is the one
        // CitadelProgressionTable unlocks at tier 9.
        register(
            CharacterDefinition(
                id = "hero_brutus",
                nameKey = "hero_brutus",
                loreKey = "hero_brutus_desc",
                faction = CharacterFaction.PRIMORDIAL_BEHEMOTHS,
                characterClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                baseEssenceCost = 0,
                baseTrainingSec = 0,
                baseHp = 2200,
                baseDps = 95,
                movementSpeed = 0.85f,
                attackSpeedInterval = 1.4f,
                attackRangeTiles = 1.2f,
                targetCapabilities = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.DEFENSE,
                asset3DRef = "mesh_hero_brutus.glb",
                soundProfileId = "sfx_hero_brutus",
                activeAbility = AbilityDefinition(
                    "ab_earthquake",
                    "ability_earthquake",
                    22f,
                    4.0f,
                    800f,
                    1.5f,
                    true
                )
            )
        )
    }
}
