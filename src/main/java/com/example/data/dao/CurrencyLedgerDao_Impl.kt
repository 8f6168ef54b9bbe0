/*
 * Stores currency ledger rows in SQLite through Room and streams them back as an observable list.
 * One insert adapter, built once in the constructor, turns a CurrencyLedgerEntity into the eight
 * bound parameters of an INSERT OR REPLACE, and insertEntry runs it inside a write transaction.
 * getAllLedgerEntries wraps a SELECT in a Flow tied to the currency_ledger table. Each write to
 * that table through the shared database makes the query run again and emit a fresh list.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.CurrencyLedgerEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class CurrencyLedgerDao_Impl(
  __db: RoomDatabase,
) : CurrencyLedgerDao {
  private val __db: RoomDatabase

  /**
   * Reused for every insert, so its SQL column list and the order of its bind calls must match
   * position by position.
   */
  private val __insertAdapterOfCurrencyLedgerEntity: EntityInsertAdapter<CurrencyLedgerEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCurrencyLedgerEntity = object : EntityInsertAdapter<CurrencyLedgerEntity>() {
      // OR REPLACE means a row that conflicts on a unique key is deleted and replaced by the new
      // one instead of the insert failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `currency_ledger` (`transactionId`,`currencyType`,`deltaAmount`,`balanceBefore`,`balanceAfter`,`reason`,`referenceId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)"

      // Parameters are 1-based, and the three Int amounts are widened to Long because SQLite binds
      // integers as 64-bit values.
      protected override fun bind(statement: SQLiteStatement, entity: CurrencyLedgerEntity) {
        statement.bindText(1, entity.transactionId)
        statement.bindText(2, entity.currencyType)
        statement.bindLong(3, entity.deltaAmount.toLong())
        statement.bindLong(4, entity.balanceBefore.toLong())
        statement.bindLong(5, entity.balanceAfter.toLong())
        statement.bindText(6, entity.reason)
        statement.bindText(7, entity.referenceId)
        statement.bindLong(8, entity.timestamp)
      }
    }
  }

  /**
   * The arguments false and true ask for a writable connection and a transaction, so the insert
   * either commits whole or not at all.
   */
  public override suspend fun insertEntry(entry: CurrencyLedgerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCurrencyLedgerEntity.insert(_connection, entry)
  }

  public override fun getAllLedgerEntries(): Flow<List<CurrencyLedgerEntity>> {
    val _sql: String = "SELECT * FROM currency_ledger ORDER BY timestamp DESC"
    // The table name array makes the Flow rerun this block whenever currency_ledger is invalidated
    // by a write, and false means the read runs without a transaction.
    return createFlow(__db, false, arrayOf("currency_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once before stepping, and a missing column throws instead
        // of reading the wrong field.
        val _columnIndexOfTransactionId: Int = getColumnIndexOrThrow(_stmt, "transactionId")
        val _columnIndexOfCurrencyType: Int = getColumnIndexOrThrow(_stmt, "currencyType")
        val _columnIndexOfDeltaAmount: Int = getColumnIndexOrThrow(_stmt, "deltaAmount")
        val _columnIndexOfBalanceBefore: Int = getColumnIndexOrThrow(_stmt, "balanceBefore")
        val _columnIndexOfBalanceAfter: Int = getColumnIndexOrThrow(_stmt, "balanceAfter")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfReferenceId: Int = getColumnIndexOrThrow(_stmt, "referenceId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<CurrencyLedgerEntity> = mutableListOf()
        // Each step() moves to the next row, so rows at timestamps 100, 300 and 200 come out as
        // 300, 200, 100, and an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: CurrencyLedgerEntity
          val _tmpTransactionId: String
          _tmpTransactionId = _stmt.getText(_columnIndexOfTransactionId)
          val _tmpCurrencyType: String
          _tmpCurrencyType = _stmt.getText(_columnIndexOfCurrencyType)
          val _tmpDeltaAmount: Int
          // Narrowed back to Int with toInt(), the reverse of the widening in bind.
          _tmpDeltaAmount = _stmt.getLong(_columnIndexOfDeltaAmount).toInt()
          val _tmpBalanceBefore: Int
          _tmpBalanceBefore = _stmt.getLong(_columnIndexOfBalanceBefore).toInt()
          val _tmpBalanceAfter: Int
          _tmpBalanceAfter = _stmt.getLong(_columnIndexOfBalanceAfter).toInt()
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpReferenceId: String
          _tmpReferenceId = _stmt.getText(_columnIndexOfReferenceId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = CurrencyLedgerEntity(_tmpTransactionId,_tmpCurrencyType,_tmpDeltaAmount,_tmpBalanceBefore,_tmpBalanceAfter,_tmpReason,_tmpReferenceId,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every field maps directly to a text or integer column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
