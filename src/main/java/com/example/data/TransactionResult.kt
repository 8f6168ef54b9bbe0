/*
 * Outcomes that mutateResources returns: Success and AlreadyApplied carry a ledger entry,
 * InsufficientFunds carries each shortfall, and Error carries a message.
 */
package com.example.data

import com.example.data.entity.ResourceLedgerEntity

/**
 * Represents the outcome of a transaction command.
 */
sealed class TransactionResult {
    data class Success(val entry: ResourceLedgerEntity) : TransactionResult()
    data class AlreadyApplied(val existingEntry: ResourceLedgerEntity) : TransactionResult()
    /**
     * Each required amount is how far that balance would fall below zero, else 0; for example, 30
     * gold with a delta of -50 gives requiredGold 20.
     */
    data class InsufficientFunds(val reason: String, val requiredGold: Int, val requiredEssence: Int, val requiredGems: Int) : TransactionResult()
    data class Error(val message: String) : TransactionResult()
}
