/*
 * Lists five rarity tiers, ordinals running from COMMON to MYTHIC.
 */
package com.example.model

enum class CharacterRarity {
    COMMON,
    RARE,
    EPIC,
    LEGENDARY,
    MYTHIC
}
