/*
 * Immutable hero stats whose defaults make HeroData() a level-1 hero at full health, with
 * currentHp equal to maxHp at 1200.
 */
package com.example.model

/**
 * Defaults do not depend on each other, so passing only maxHp leaves currentHp at 1200.
 */
data class HeroData(
    val id: String = "hero_valerius",
    val name: String = "Commander Valerius",
    val level: Int = 1,
    val maxHp: Int = 1200,
    val currentHp: Int = 1200,
    val dps: Int = 85, // Damage per second
    val abilityName: String = "Iron Aegis",
    val abilityDescription: String = "Grants 650 HP area barrier to nearby units for 6s.",
    val abilityCooldownSec: Int = 20,
    val recoverySecondsRemaining: Int = 0,
    val isAvailable: Boolean = true,
    val upgradeCostGold: Int = 400,
    val upgradeCostEssence: Int = 400
)
