/*
 * Pairs a troop type with how many of that troop fill the slot.
 */
package com.example.model

data class ArmySlot(
    val troopType: TroopType,
    val count: Int
)
