/*
 * Pairs a spell type with how many of it are held.
 */
package com.example.model

data class SpellSlot(
    val spellType: SpellType,
    val count: Int
)
