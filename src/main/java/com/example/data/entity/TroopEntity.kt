/*
 * Holds one troop type's camp count, training progress and research level.
 */
package com.example.data.entity

data class TroopEntity(
    val troopName: String,
    val countInCamp: Int = 0,
    val inTrainingCount: Int = 0,
    val trainingEndTimestamp: Long = 0L,
    val researchLevel: Int = 1
)
