package com.example.model

// Projectile flying to a target
data class Projectile(
    val id: String,
    var startX: Float,
    var startY: Float,
    val targetX: Float,
    val targetY: Float,
    var progress: Float,
    val damage: Float,
    val isSplash: Boolean = false,
    val isHealing: Boolean = false
)
