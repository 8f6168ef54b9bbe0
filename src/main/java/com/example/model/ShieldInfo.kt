/*
 * Holds a snapshot of a base's protection, with helpers to test it and render the time left.
 */
package com.example.model

data class ShieldInfo(
    val status: ShieldStatus,
    val shieldEndTimestamp: Long,
    val guardEndTimestamp: Long,
    val remainingShieldMs: Long,
    val remainingGuardMs: Long
) {
    fun isProtected(): Boolean = status != ShieldStatus.VULNERABLE

    fun formatRemainingTime(): String {
        val ms = when (status) {
            ShieldStatus.SHIELDED     -> remainingShieldMs
            ShieldStatus.GUARD_ACTIVE -> remainingGuardMs
            ShieldStatus.VULNERABLE   -> 0L
        }
        if (ms <= 0L) return "None"
        // Truncates to whole minutes: 5,430,000 ms is 5430 s, giving "1h 30m"; under a minute
        // shows "0m", and hours are never rolled into days.
        val totalSec  = ms / 1000
        val hours     = totalSec / 3600
        val minutes   = (totalSec % 3600) / 60
        return "${if (hours > 0) "${hours}h " else ""}${minutes}m"
    }
}
