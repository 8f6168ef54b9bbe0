/*
 * Extension on GameRepository that stores one currency ledger row per balance change, and supplies
 * a random transaction id and the current time itself.
 */
package com.example.data

import com.example.data.entity.CurrencyLedgerEntity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Records a currency ledger entry
suspend fun GameRepository.recordLedgerTransaction(
    currencyType: String,
    delta: Int,
    before: Int,
    after: Int,
    reason: String,
    refId: String
) {
    // Runs the insert on the IO dispatcher and suspends the caller until insertEntry returns.
    withContext(Dispatchers.IO) {
        // delta, before and after are stored as given; nothing checks that after equals before
        // plus delta.
        db.currencyLedgerDao().insertEntry(
            CurrencyLedgerEntity(
                transactionId = UUID.randomUUID().toString(),
                currencyType = currencyType,
                deltaAmount = delta,
                balanceBefore = before,
                balanceAfter = after,
                reason = reason,
                referenceId = refId,
                timestamp = System.currentTimeMillis()
            )
        )
    }
}
