package com.example.model

/**
 * Combat roles a character can have.
 */
enum class CharacterClass {
    /**
     * Declaration order fixes ordinal and values() order, so append new classes at the end.
     */
    TANK,
    RANGED_DPS,
    MELEE_DPS,
    SIEGE_BREAKER,
    WALL_BREAKER,
    DEFENSIVE_MECH,
    RAIDER,
    AREA_BLASTER,
    COMBAT_HEALER,
    AIR_RAIDER,
    STEALTH_ASSASSIN,
    HERO_COMMANDER
}
