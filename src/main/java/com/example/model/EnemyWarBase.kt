/*
 * Describes one enemy war base, its progress and suggested trophies.
 */
package com.example.model

data class EnemyWarBase(
    val index: Int,
    val name: String,
    val citadelLevel: Int,
    val starsEarned: Int = 0,
    val isDefeated: Boolean = false,
    val recommendedTrophies: Int = 1200
)
