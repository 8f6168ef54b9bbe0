package com.example.model

/**
 * Behaviour states of a combat character.
 */
enum class CharacterBehaviorState {
    /**
     * Declaration order fixes ordinal and values() order, so append new states at the end.
     */
    IDLE,
    SCANNING,
    MOVING,
    ATTACKING,
    CASTING_ABILITY,
    RETREATING,
    DEFENDING,
    DEAD
}
