/*
 * Immutable state of one placed building; lastCollectedTime defaults to the current clock time
 * when each instance is created.
 */
package com.example.data.entity

data class BuildingEntity(
    val id: String,
    val typeName: String,
    val level: Int,
    val gridX: Int,
    val gridY: Int,
    val upgradeEndTime: Long = 0,
    val uncollectedResource: Int = 0,
    val lastCollectedTime: Long = System.currentTimeMillis()
)
