package com.example.model

import com.example.data.entity.BuildingEntity

/**
 * Data-class equality compares every field, including the buildings list and lastSaved.
 */
data class LayoutSlot(
    val slotIndex: Int,
    val name: String,
    val isWarLayout: Boolean, // true if designed for war mode; false otherwise
    val buildings: List<BuildingEntity>,
    val lastSaved: Long
)
