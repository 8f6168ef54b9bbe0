/*
 * Clan summary with trophy and member counts; capacity defaults to fifty members.
 */
package com.example.model

data class ClanInfo(
    val id: String,
    val name: String,
    val badgeSymbol: String,
    val description: String,
    val totalTrophies: Int,
    val memberCount: Int,
    val maxMembers: Int = 50,
    val isJoined: Boolean = false
)
