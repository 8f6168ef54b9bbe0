/*
 * Immutable ranked entry; isLocalPlayer is false unless set explicitly.
 */
package com.example.model

data class LeaderboardEntry(
    val rank: Int,
    val playerName: String,
    val clanName: String,
    val trophies: Int,
    val citadelLevel: Int,
    val isLocalPlayer: Boolean = false
)
