/*
 * Defines each of the 22 structure kinds with a lookup key string, a BuildingCategory and a
 * footprint in grid cells. Every entry here is square (1 x 1, 2 x 2 or 3 x 3), though width and
 * height are separate fields. Entries group as 9 DEFENSE, 5 UTILITY, 4 ECONOMY and 4 MILITARY.
 */
package com.example.model

/**
 * Building/structure types.
 * Each defines its string key, category and grid footprint dimensions (width x height).
 */
enum class BuildingType(
    val stringKey: String,
    val category: BuildingCategory,
    val width: Int,
    val height: Int
) {
    /**
     * A 3 x 3 footprint covers 9 cells; only CITADEL, ARMY_CAMP and CLAN_HALL are this size. Every
     * campaign level in CampaignLevels includes exactly one CITADEL.
     */
    CITADEL("bld_citadel", BuildingCategory.UTILITY, 3, 3),
    GOLD_MINE("bld_gold_mine", BuildingCategory.ECONOMY, 2, 2),
    MANA_EXTRACTOR("bld_mana_extractor", BuildingCategory.ECONOMY, 2, 2),
    GOLD_STORAGE("bld_gold_storage", BuildingCategory.ECONOMY, 2, 2),
    MANA_STORAGE("bld_mana_storage", BuildingCategory.ECONOMY, 2, 2),
    BARRACKS("bld_barracks", BuildingCategory.MILITARY, 2, 2),
    ARMY_CAMP("bld_army_camp", BuildingCategory.MILITARY, 3, 3),
    CANNON_TOWER("bld_cannon_tower", BuildingCategory.DEFENSE, 2, 2),
    ARCHER_TOWER("bld_archer_tower", BuildingCategory.DEFENSE, 2, 2),
    MAGIC_TOWER("bld_magic_tower", BuildingCategory.DEFENSE, 2, 2),
    MORTAR("bld_mortar", BuildingCategory.DEFENSE, 2, 2),
    WALL("bld_wall", BuildingCategory.DEFENSE, 1, 1),
    /**
     * This key breaks the bld_<name> pattern used by most entries: it is bld_trap, not
     * bld_spike_trap. SEEKING_AIR_MINE, OBSTACLE_TREE and OBSTACLE_ROCK also shorten their keys,
     * so a lookup by key must use the strings exactly as written.
     */
    SPIKE_TRAP("bld_trap", BuildingCategory.DEFENSE, 1, 1),
    SPRING_TRAP("bld_spring_trap", BuildingCategory.DEFENSE, 1, 1),
    ARCANE_BOMB("bld_arcane_bomb", BuildingCategory.DEFENSE, 1, 1),
    SEEKING_AIR_MINE("bld_air_mine", BuildingCategory.DEFENSE, 1, 1),
    BUILDER_LODGE("bld_builder_lodge", BuildingCategory.UTILITY, 2, 2),
    RESEARCH_HALL("bld_research_hall", BuildingCategory.MILITARY, 2, 2),
    SPELL_FACTORY("bld_spell_factory", BuildingCategory.MILITARY, 2, 2),
    CLAN_HALL("bld_clan_hall", BuildingCategory.UTILITY, 3, 3),
    /**
     * Both obstacles are in UTILITY rather than a category of their own, so grouping by category
     * puts them with the citadel, builder lodge and clan hall.
     */
    OBSTACLE_TREE("bld_tree", BuildingCategory.UTILITY, 1, 1),
    OBSTACLE_ROCK("bld_rock", BuildingCategory.UTILITY, 1, 1)
}
