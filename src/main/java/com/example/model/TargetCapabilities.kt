/*
 * Lists which kinds of target, air, ground or allies, may be chosen.
 */
package com.example.model

enum class TargetCapabilities {
    GROUND_ONLY,
    AIR_AND_GROUND,
    AIR_ONLY,
    ALLIES_ONLY
}
