/*
 * One queued batch: troop type, how many, and whole seconds left.
 */
package com.example.model

data class TrainingQueueEntry(
    val troopType: TroopType,
    val count: Int,
    val remainingTimeSec: Int
)
