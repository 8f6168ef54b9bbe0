/*
 * Holds one ledger entry: a currency type's delta, the balances before and after, and its reason.
 */
package com.example.data.entity

data class CurrencyLedgerEntity(
    val transactionId: String,
    val currencyType: String,
    val deltaAmount: Int,
    val balanceBefore: Int,
    val balanceAfter: Int,
    val reason: String,
    val referenceId: String,
    val timestamp: Long
)
