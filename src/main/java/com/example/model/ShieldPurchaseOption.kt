/*
 * Lists fixed gem-priced protection purchases; only the two-hour entry sets isGuard, marking it as
 * a guard rather than a full shield.
 */
package com.example.model

// Shield purchase option

enum class ShieldPurchaseOption(
    val title: String,
    val durationMs: Long,
    val gemCost: Int,
    val isGuard: Boolean = false
) {
    ONE_DAY("1-Day Shield", 24 * 60 * 60 * 1000L, 100),
    TWO_DAY("2-Day Shield", 48 * 60 * 60 * 1000L, 150),
    ONE_WEEK("7-Day Shield", 7 * 24 * 60 * 60 * 1000L, 250),
    TWO_HOUR_GUARD("2-Hour Guard", 2 * 60 * 60 * 1000L, 10, true)
}
