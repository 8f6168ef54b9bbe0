/*
 * Clan chat entry; default-false flags mark donation requests and system messages.
 */
package com.example.model

data class ClanMessage(
    val id: String,
    val senderName: String,
    val senderRole: String,
    val text: String,
    val timestamp: Long,
    val isDonationRequest: Boolean = false,
    val isSystem: Boolean = false
)
