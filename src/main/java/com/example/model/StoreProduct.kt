/*
 * Describes one store item; gemAmount and the flags default to zero and false when omitted.
 */
package com.example.model

data class StoreProduct(
    val id: String,
    val title: String,
    val titleFa: String,
    val description: String,
    val priceLabel: String,
    val gemAmount: Int = 0,
    val isOneTime: Boolean = false,
    val isExtraBuilder: Boolean = false,
    val isPremiumPass: Boolean = false
)
