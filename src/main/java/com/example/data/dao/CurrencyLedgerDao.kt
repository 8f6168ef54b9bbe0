/*
 * Declares ledger access as an observable list of all entries plus a suspending insert.
 */
package com.example.data.dao

import com.example.data.entity.CurrencyLedgerEntity

import kotlinx.coroutines.flow.Flow

interface CurrencyLedgerDao {
    fun getAllLedgerEntries(): Flow<List<CurrencyLedgerEntity>>

    suspend fun insertEntry(entry: CurrencyLedgerEntity)
}
