/*
 * Without arguments, a hero starts at level 1 with 100 HP and recovery timestamp zero.
 */
package com.example.data.entity

data class HeroEntity(
    val heroId: String,
    val level: Int = 1,
    val currentHp: Int = 100,
    val recoveryEndTimestamp: Long = 0L
)
