/*
 * Plain data holder for one message; isDonationRequest is false unless set.
 */
package com.example.data.entity

data class ClanMessageEntity(
    val id: String,
    val senderName: String,
    val senderRole: String,
    val text: String,
    val timestamp: Long,
    val isDonationRequest: Boolean = false
)
