/*
 * Holds one unit's battle state: position, health, cooldown and the hero or stealth flags can
 * change, while identity, combat stats and target priority stay fixed.
 */
package com.example.model

data class BattleUnit(
    val id: String,
    val troopType: TroopType,
    var x: Float,
    var y: Float,
    
    var currentHp: Float,
    val maxHp: Float,
    val dps: Float,
    val speed: Float,
    val range: Float,
    val priority: TargetPriority,
    
    // Mutable targeting & attack states
    var targetBuildingId: String? = null,
    var attackCooldown: Float = 0f,
    
    // Hero and special-state attributes
    var isHero: Boolean = false,
    var furyActiveRemainingSec: Float = 0f,
    var isDefender: Boolean = false,
    var heroType: String? = null,
    var heroAbilityRemainingSec: Float = 0f,
    var isStealthed: Boolean = false
) {
    /**
     * Health of exactly zero or below counts as dead.
     */
    val isAlive: Boolean get() = currentHp > 0f
    val isAir: Boolean get() = troopType.isAir
}
