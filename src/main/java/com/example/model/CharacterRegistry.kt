package com.example.model

/**
 * 📖 Central catalog of all base troops and heroes, keyed by id.
 */
object CharacterRegistry {
    /**
     * mutableMapOf creates a LinkedHashMap, so iteration follows first-insertion order. getAll and
     * getByFaction therefore return characters in the order registerBaseRoster adds them.
     */
    private val registry = mutableMapOf<String, CharacterDefinition>()

    /**
     * Runs once, on the first access to the object, so the base roster is in place before any
     * lookup.
     */
    init {
        registerBaseRoster()
    }

    /**
     * Ids are unique keys. Registering an existing id replaces the earlier definition without
     * error, and the entry keeps its original position in iteration order.
     */
    fun register(character: CharacterDefinition) {
        registry[character.id] = character
    }

    /**
     * Returns null for an id that was never registered, so callers must handle the miss.
     */
    fun get(id: String): CharacterDefinition? {
        return registry[id]
    }

    /**
     * toList copies the values, so later register calls do not change a list already returned.
     */
    fun getAll(): List<CharacterDefinition> {
        return registry.values.toList()
    }

    /**
     * Keeps registration order, and a faction with no characters gives an empty list, not null.
     * For example, IRON_VANGUARDS yields vanguard, ranger, halberdier, crossbowman, then
     * hero_valerius.
     */
    fun getByFaction(faction: CharacterFaction): List<CharacterDefinition> {
        return registry.values.filter { it.faction == faction }
    }

    /**
     * Each id here must stay distinct, since a repeated id silently replaces the earlier entry.
     * Fields not passed, such as unlockLevel and primaryTargetBias on most troops, take
     * CharacterDefinition's defaults.
     */
    private fun registerBaseRoster() {
        // Registration order is kept: the registry preserves insertion order for getAll/getByFaction.
        register(
            CharacterDefinition(
                id = "char_iron_vanguard",
                nameKey = "troop_vanguard",
                descKey = "troop_vanguard_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                charClass = CharacterClass.TANK,
                rarity = CharacterRarity.COMMON,
                housingSpace = 5,
                trainingTime = 50,
                foodCost = 8,
                maxHP = 380,
                dps = 24,
                speed = 1.0f,
                attackSpeed = 0.8f,
                rangeRadius = 0.8f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.ANY,
                meshAsset = "mesh_vanguard.glb",
                audioSignature = "sfx_vanguard"
            )
        )

        // No unlockLevel is passed, so like the vanguard this troop uses the constructor default
        // rather than an explicit level.
        register(
            CharacterDefinition(
                id = "char_scout_ranger",
                nameKey = "troop_scout",
                descKey = "troop_scout_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                charClass = CharacterClass.RANGED_DPS,
                rarity = CharacterRarity.COMMON,
                housingSpace = 2,
                trainingTime = 30,
                foodCost = 4,
                maxHP = 110,
                dps = 32,
                speed = 1.5f,
                attackSpeed = 0.7f,
                rangeRadius = 3.5f,
                targetCapability = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                meshAsset = "mesh_ranger.glb",
                audioSignature = "sfx_ranger"
            )
        )

        // primaryTargetBias is passed only alongside a non-ANY targetPriority. The values in this
        // roster are 2.0 here, 3.0 for the siege breaker and 8.0 for the bomb automaton.
        register(
            CharacterDefinition(
                id = "char_shadow_raider",
                nameKey = "troop_raider",
                descKey = "troop_raider_desc",
                faction = CharacterFaction.SHADOW_STALKERS,
                charClass = CharacterClass.RAIDER,
                rarity = CharacterRarity.RARE,
                housingSpace = 3,
                trainingTime = 45,
                foodCost = 5,
                maxHP = 140,
                dps = 28,
                speed = 2.4f,
                attackSpeed = 0.6f,
                rangeRadius = 0.8f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.RESOURCE,
                primaryTargetBias = 2.0f,
                unlockLevel = 2,
                meshAsset = "mesh_raider.glb",
                audioSignature = "sfx_raider"
            )
        )

        // DEFENSE priority with bias 3.0. The clockwork sentry, Kaelen and Brutus also use DEFENSE
        // but pass no bias, so they take the default.
        register(
            CharacterDefinition(
                id = "char_siege_breaker",
                nameKey = "troop_siege",
                descKey = "troop_siege_desc",
                faction = CharacterFaction.PRIMORDIAL_BEHEMOTHS,
                charClass = CharacterClass.SIEGE_BREAKER,
                rarity = CharacterRarity.RARE,
                housingSpace = 10,
                trainingTime = 120,
                foodCost = 14,
                maxHP = 850,
                dps = 45,
                speed = 0.8f,
                attackSpeed = 1.2f,
                rangeRadius = 1.0f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.DEFENSE,
                primaryTargetBias = 3.0f,
                unlockLevel = 3,
                meshAsset = "mesh_siege.glb",
                audioSignature = "sfx_siege"
            )
        )

        register(
            CharacterDefinition(
                id = "char_pyromancer",
                nameKey = "troop_pyro",
                descKey = "troop_pyro_desc",
                faction = CharacterFaction.ARCANE_LEY_WEAVERS,
                charClass = CharacterClass.AREA_BLASTER,
                rarity = CharacterRarity.EPIC,
                housingSpace = 4,
                trainingTime = 90,
                foodCost = 10,
                maxHP = 160,
                dps = 55,
                speed = 1.2f,
                attackSpeed = 1.1f,
                rangeRadius = 3.0f,
                targetCapability = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                unlockLevel = 4,
                meshAsset = "mesh_pyro.glb",
                audioSignature = "sfx_pyro"
            )
        )

        // This is the only character with ALLIES_ONLY target capability. It still carries dps and
        // attackSpeed values like the combat troops.
        register(
            CharacterDefinition(
                id = "char_celestial_healer",
                nameKey = "troop_healer",
                descKey = "troop_healer_desc",
                faction = CharacterFaction.ARCANE_LEY_WEAVERS,
                charClass = CharacterClass.COMBAT_HEALER,
                rarity = CharacterRarity.EPIC,
                housingSpace = 8,
                trainingTime = 150,
                foodCost = 18,
                maxHP = 240,
                dps = 35,
                speed = 1.1f,
                attackSpeed = 1.0f,
                rangeRadius = 3.2f,
                targetCapability = TargetCapabilities.ALLIES_ONLY,
                targetPriority = TargetPriority.ANY,
                unlockLevel = 5,
                meshAsset = "mesh_healer.glb",
                audioSignature = "sfx_healer"
            )
        )

        register(
            CharacterDefinition(
                id = "char_halberdier",
                nameKey = "troop_halberdier",
                descKey = "troop_halberdier_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                charClass = CharacterClass.MELEE_DPS,
                rarity = CharacterRarity.COMMON,
                housingSpace = 3,
                trainingTime = 45,
                foodCost = 6,
                maxHP = 220,
                dps = 38,
                speed = 1.3f,
                attackSpeed = 0.9f,
                rangeRadius = 1.0f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.ANY,
                unlockLevel = 2,
                meshAsset = "mesh_halberdier.glb",
                audioSignature = "sfx_halberdier"
            )
        )

        register(
            CharacterDefinition(
                id = "char_crossbowman",
                nameKey = "troop_crossbowman",
                descKey = "troop_crossbowman_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                charClass = CharacterClass.RANGED_DPS,
                rarity = CharacterRarity.RARE,
                housingSpace = 3,
                trainingTime = 60,
                foodCost = 8,
                maxHP = 150,
                dps = 42,
                speed = 1.2f,
                attackSpeed = 1.2f,
                rangeRadius = 4.0f,
                targetCapability = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                unlockLevel = 3,
                meshAsset = "mesh_crossbowman.glb",
                audioSignature = "sfx_crossbowman"
            )
        )

        // dps 180 is the highest in the roster and maxHP 90 the lowest. WALL priority carries bias
        // 8.0, the largest bias given to any character.
        register(
            CharacterDefinition(
                id = "char_bomb_automaton",
                nameKey = "troop_bomb_automaton",
                descKey = "troop_bomb_automaton_desc",
                faction = CharacterFaction.CLOCKWORK_LEGION,
                charClass = CharacterClass.WALL_BREAKER,
                rarity = CharacterRarity.RARE,
                housingSpace = 4,
                trainingTime = 80,
                foodCost = 9,
                maxHP = 90,
                dps = 180,
                speed = 2.0f,
                attackSpeed = 0.5f,
                rangeRadius = 0.6f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.WALL,
                primaryTargetBias = 8.0f,
                unlockLevel = 4,
                meshAsset = "mesh_bomb_automaton.glb",
                audioSignature = "sfx_bomb_automaton"
            )
        )

        register(
            CharacterDefinition(
                id = "char_clockwork_sentry",
                nameKey = "troop_clockwork_sentry",
                descKey = "troop_clockwork_sentry_desc",
                faction = CharacterFaction.CLOCKWORK_LEGION,
                charClass = CharacterClass.DEFENSIVE_MECH,
                rarity = CharacterRarity.EPIC,
                housingSpace = 6,
                trainingTime = 110,
                foodCost = 14,
                maxHP = 420,
                dps = 36,
                speed = 0.9f,
                attackSpeed = 0.6f,
                rangeRadius = 2.5f,
                targetCapability = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.DEFENSE,
                unlockLevel = 5,
                meshAsset = "mesh_clockwork_sentry.glb",
                audioSignature = "sfx_clockwork_sentry"
            )
        )

        // ──────────────────────────────────────────────────────────────────────────
        // 👑 HEROES (Commanders with an active ability)
        // ──────────────────────────────────────────────────────────────────────────
        register(
            CharacterDefinition(
                id = "hero_valerius",
                nameKey = "hero_valerius",
                descKey = "hero_valerius_desc",
                faction = CharacterFaction.IRON_VANGUARDS,
                charClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                trainingTime = 0,
                foodCost = 0,
                maxHP = 1200,
                dps = 85,
                speed = 1.2f,
                attackSpeed = 0.9f,
                rangeRadius = 1.2f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.ANY,
                meshAsset = "mesh_hero_valerius.glb",
                audioSignature = "sfx_hero_valerius",
                primaryAbility = AbilityDefinition(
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

        // Hero ids must match the strings in CitadelProgressionTable's unlockedHeroes lists, and
        // this one appears at tier 5. Renaming an id breaks that reference. Like every hero here,
        // it passes 0 for housing space, training time and food cost.
        register(
            CharacterDefinition(
                id = "hero_lady_lyra",
                nameKey = "hero_lady_lyra",
                descKey = "hero_lady_lyra_desc",
                faction = CharacterFaction.ARCANE_LEY_WEAVERS,
                charClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                trainingTime = 0,
                foodCost = 0,
                maxHP = 850,
                dps = 110,
                speed = 1.3f,
                attackSpeed = 1.0f,
                rangeRadius = 4.0f,
                targetCapability = TargetCapabilities.AIR_AND_GROUND,
                targetPriority = TargetPriority.ANY,
                meshAsset = "mesh_hero_lyra.glb",
                audioSignature = "sfx_hero_lyra",
                primaryAbility = AbilityDefinition(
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

        // The ability arguments are positional in AbilityDefinition's parameter order. This call
        // passes six, so the last parameter takes its default where the other heroes pass true.
        register(
            CharacterDefinition(
                id = "hero_kaelen",
                nameKey = "hero_kaelen",
                descKey = "hero_kaelen_desc",
                faction = CharacterFaction.SHADOW_STALKERS,
                charClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                trainingTime = 0,
                foodCost = 0,
                maxHP = 780,
                dps = 145,
                speed = 2.0f,
                attackSpeed = 0.5f,
                rangeRadius = 1.0f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.DEFENSE,
                meshAsset = "mesh_hero_kaelen.glb",
                audioSignature = "sfx_hero_kaelen",
                primaryAbility = AbilityDefinition(
                    "ab_shadow_veil",
                    "ability_shadow_veil",
                    18f,
                    1.0f,
                    1.0f,
                    5.0f
                )
            )
        )

        // Listed in unlockedHeroes at tier 9. Its maxHP of 2200 is the highest in the roster.
        register(
            CharacterDefinition(
                id = "hero_brutus",
                nameKey = "hero_brutus",
                descKey = "hero_brutus_desc",
                faction = CharacterFaction.PRIMORDIAL_BEHEMOTHS,
                charClass = CharacterClass.HERO_COMMANDER,
                rarity = CharacterRarity.MYTHIC,
                housingSpace = 0,
                trainingTime = 0,
                foodCost = 0,
                maxHP = 2200,
                dps = 95,
                speed = 0.85f,
                attackSpeed = 1.4f,
                rangeRadius = 1.2f,
                targetCapability = TargetCapabilities.GROUND_ONLY,
                targetPriority = TargetPriority.DEFENSE,
                meshAsset = "mesh_hero_brutus.glb",
                audioSignature = "sfx_hero_brutus",
                primaryAbility = AbilityDefinition(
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
