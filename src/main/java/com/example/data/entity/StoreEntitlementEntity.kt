/*
 * Immutable record of a purchased product, treated as simulated by default.
 */
package com.example.data.entity

data class StoreEntitlementEntity(
    val productId: String,
    val title: String,
    val purchaseTimestamp: Long,
    val isSimulated: Boolean = true
)
