/*
 * Turns raid destruction into a shield length and reports current protection from shield and guard
 * end times as a ShieldInfo with a ShieldStatus.
 */
package com.example.model

object ShieldConfig {
    const val DEFAULT_GUARD_DURATION_MS = 30L * 60 * 1000        // 30 min guard
    const val ATTACK_SHIELD_DEDUCTION_MS = 3 * 60 * 60 * 1000L    // -3h for executing an attack

    /**
     * Thresholds are inclusive and checked from the top, so 75% without the citadel gives 14h,
     * while 20% with the citadel gives 16h.
     */
    fun calculateShieldDurationMs(destructionPercent: Int, citadelDestroyed: Boolean): Long {
        return when {
            destructionPercent >= 90 || citadelDestroyed -> 16L * 60 * 60 * 1000    // 16h shield
            destructionPercent >= 60                      -> 14L * 60 * 60 * 1000    // 14h
            destructionPercent >= 30                      -> 12L * 60 * 60 * 1000    // 12h
            else                                          -> 0L                       // No shield
        }
    }

    fun getShieldInfo(shieldEnd: Long, guardEnd: Long, currentTimeMs: Long = System.currentTimeMillis()): ShieldInfo {
        // Past end times clamp to zero rather than going negative.
        val remainingShield = (shieldEnd - currentTimeMs).coerceAtLeast(0L)
        val remainingGuard = (guardEnd - currentTimeMs).coerceAtLeast(0L)
        // A running shield outranks a running guard, so GUARD_ACTIVE is reported only once the
        // shield time is zero.
        val status = when {
            remainingShield > 0L -> ShieldStatus.SHIELDED
            remainingGuard > 0L  -> ShieldStatus.GUARD_ACTIVE
            else                 -> ShieldStatus.VULNERABLE
        }
        return ShieldInfo(status, shieldEnd, guardEnd, remainingShield, remainingGuard)
    }
}
