/*
 * Positioned text entry with a damage flag, timestamped at construction unless a timestamp is
 * given.
 */
package com.example.model

data class FloatingCombatText(
    val id: String,
    val text: String,
    val x: Float,
    val y: Float,
    val isDamage: Boolean,
    val timestamp: Long = System.currentTimeMillis()
)
