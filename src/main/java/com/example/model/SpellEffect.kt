/*
 * One active spell placed at x, y, with a mutable seconds-left countdown.
 */
package com.example.model

data class SpellEffect(
    val id: String,
    val type: SpellType,
    val x: Float,
    val y: Float,
    var remainingSec: Float
)
