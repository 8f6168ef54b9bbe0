/*
 * Names the animation states that callers pass to a renderer's playAnimation.
 */
package com.example.rendering3d.contract

enum class StandardAnimState {
    IDLE,
    MOVE,
    ATTACK,
    HIT,
    DEATH,
    ABILITY,
    VICTORY
}
