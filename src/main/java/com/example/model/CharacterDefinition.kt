/*
 * Holds one character type's fixed stats as an immutable data class, tagged by faction, class and
 * rarity; equality and copy work field by field.
 */
package com.example.model

/**
 * Constructor parameters with defaults come before asset3DRef and soundProfileId, which have none,
 * so callers that omit defaulted values must use named arguments; both ability fields default to
 * null.
 */
data class CharacterDefinition(
    val id: String,
    val nameKey: String,
    val loreKey: String,
    val faction: CharacterFaction,
    val characterClass: CharacterClass,
    val rarity: CharacterRarity,
    val housingSpace: Int,
    val baseEssenceCost: Int,
    val baseTrainingSec: Long,
    val baseHp: Int,
    val baseDps: Int,
    val movementSpeed: Float,
    val attackSpeedInterval: Float,
    val attackRangeTiles: Float,
    val targetCapabilities: TargetCapabilities,
    val targetPriority: TargetPriority,
    val damageMultiplier: Float = 1.0f,
    val primaryTargetBias: Float = 1.0f,
    val reqBarracksLevel: Int = 1,
    val activeAbility: AbilityDefinition? = null,
    val passiveAbility: AbilityDefinition? = null,
    val asset3DRef: String,
    val soundProfileId: String
)
