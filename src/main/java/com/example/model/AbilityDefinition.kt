/*
 * Holds one ability's tuning values: cooldown, tile radius, magnitude, duration and area-effect
 * flag.
 */
package com.example.model

data class AbilityDefinition(
    val id: String,
    val nameKey: String,
    val cooldownSeconds: Float,
    val radiusTiles: Float,
    val valueMagnitude: Float,
    val durationSeconds: Float,
    val isAreaEffect: Boolean = false
)
