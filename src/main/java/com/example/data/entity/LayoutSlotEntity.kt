/*
 * Holds one numbered layout slot, its buildings kept as one string, and a war-layout flag.
 */
package com.example.data.entity

data class LayoutSlotEntity(
    val slotIndex: Int,
    val layoutName: String,
    val isWarLayout: Boolean,
    val buildingsJson: String,
    val lastSavedTimestamp: Long
)
