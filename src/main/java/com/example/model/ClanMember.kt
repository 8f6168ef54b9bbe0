/*
 * Clan member record: free-text role, trophy count and troops donated.
 */
package com.example.model

data class ClanMember(
    val id: String,
    val name: String,
    val role: String,
    val trophies: Int,
    val donatedTroops: Int
)
