/*
 * Immutable snapshot of a battle simulation at one tick, with a hash that folds the loot,
 * destruction and star counters plus each building's and unit's state into one Long; the remaining
 * time, projectiles, spells and the end flag are left out of the hash.
 */
package com.example.model

/**
 * Snapshot of a battle simulation at a given tick.
 */
data class BattleSimulationState(
    val tick: Int,
    val secondsRemaining: Float,
    val buildings: List<BattleBuilding>,
    val units: List<BattleUnit> = emptyList(),
    val projectiles: List<Projectile> = emptyList(),
    val activeSpells: List<SpellEffect> = emptyList(),
    val goldLooted: Int = 0,
    val manaLooted: Int = 0,
    val destructionPercent: Int = 0,
    val stars: Int = 0,
    val isEnded: Boolean = false
) {
    /**
     * 64-bit xor-multiply hash over the counters, the buildings and the units (both sorted by id).
     */
    fun computeStateHash(): Long {
        var hash = 1125899906842597L
        val prime = 0x100000001b3L

        fun mix(value: Long) {
            // Xor then multiply with wrapping 64-bit overflow, so the order of mix calls changes
            // the result.
            hash = (hash xor value) * prime
        }

        mix(tick.toLong())
        mix(goldLooted.toLong())
        mix(manaLooted.toLong())
        mix(destructionPercent.toLong())
        mix(stars.toLong())

        // Sorting by id keeps the hash independent of list order when ids are distinct.
        buildings.sortedBy { it.id }.forEach { b ->
            mix(b.id.hashCode().toLong())
            // Raw float bits make any HP difference, even 0.0f versus -0.0f, change the hash.
            mix(b.currentHp.toRawBits().toLong())
            mix(if (b.isDestroyed) 1L else 0L)
            mix(if (b.isTriggered) 1L else 0L)
        }

        units.sortedBy { it.id }.forEach { u ->
            mix(u.id.hashCode().toLong())
            // Positions are hashed bit-exactly, so tiny float drift yields a different hash.
            mix(u.x.toRawBits().toLong())
            mix(u.y.toRawBits().toLong())
            mix(u.currentHp.toRawBits().toLong())
            mix(if (u.isAlive) 1L else 0L)
        }

        return hash
    }
}
