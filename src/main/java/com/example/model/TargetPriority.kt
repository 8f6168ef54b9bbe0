/*
 * Target category to prefer; TroopType assigns one to each troop.
 */
package com.example.model

enum class TargetPriority {
    ANY,
    DEFENSE,
    RESOURCE,
    WALL
}
