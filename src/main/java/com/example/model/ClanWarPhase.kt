/*
 * Three clan war phases whose declaration order sets their ordinals.
 */
package com.example.model

enum class ClanWarPhase {
    PREPARATION,
    BATTLE,
    ENDED
}
