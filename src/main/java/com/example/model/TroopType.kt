package com.example.model

/**
 * isAir defaults to false, and only HEALER passes true.
 */
enum class TroopType(
    val stringKey: String,
    val housingSpace: Int,
    val trainingCostMana: Int,
    val trainingTimeSec: Int,
    val baseHp: Int,
    val baseDps: Int,
    val speed: Float,
    val attackRangeTiles: Float,
    val priority: TargetPriority,
    val isAir: Boolean = false
) {
    /**
     * Arguments are positional in order: key, housing, mana, time, hp, dps, speed, range,
     * priority.
     */
    VANGUARD("troop_vanguard", 5, 50, 8, 380, 24, 1.0f, 0.8f, TargetPriority.ANY),
    SCOUT("troop_scout", 2, 30, 4, 110, 32, 1.5f, 3.5f, TargetPriority.ANY),
    RAIDER("troop_raider", 2, 40, 5, 140, 28, 2.2f, 0.8f, TargetPriority.RESOURCE),
    SIEGE("troop_siege", 10, 120, 15, 850, 45, 0.8f, 1.0f, TargetPriority.DEFENSE),
    PYRO("troop_pyro", 4, 80, 10, 160, 55, 1.2f, 3.0f, TargetPriority.ANY),
    HEALER("troop_healer", 8, 150, 18, 240, 35, 1.1f, 3.2f, TargetPriority.ANY, true);

    /**
     * Cost of researching rank [level] as (food, gold, mana); research is paid in mana only, ten
     * trainings' worth per rank.
     */
    fun getResearchCost(level: Int): Triple<Int, Int, Int> = Triple(0, 0, trainingCostMana * 10 * level)
}
