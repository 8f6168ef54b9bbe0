/*
 * Each spell kind carries a string key for its display text, a mana cost and a radius.
 */
package com.example.model

enum class SpellType(
    val stringKey: String,
    val manaCost: Int,
    val radius: Float
) {
    HEAL("spell_heal", 150, 4f),
    FURY("spell_fury", 200, 3.5f),
    LIGHTNING("spell_lightning", 250, 2f),
    FREEZE("spell_freeze", 200, 3f),
    LEAP("spell_leap", 180, 3.5f),
    QUAKE("spell_quake", 220, 4f)
}
