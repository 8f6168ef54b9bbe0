/*
 * Kinds of player action a BattleCommand can carry; the constant names are the serialized values.
 */
package com.example.model

enum class BattleCommandType {
    DEPLOY_TROOP,
    DEPLOY_HERO,
    CAST_SPELL,
    TACTICAL_DIRECTIVE,
    HERO_ABILITY
}
