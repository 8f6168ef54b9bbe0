/*
 * Room DAO implementation for clan chat messages stored in the `clan_messages` table. Both insert
 * methods hand entities to one shared insert adapter on a writable connection. `getAllMessages`
 * returns a Flow that re-reads every row, oldest first, and maps each row back into a
 * `ClanMessageEntity`.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.entity.ClanMessageEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class ClanDao_Impl(
  __db: RoomDatabase,
) : ClanDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfClanMessageEntity: EntityInsertAdapter<ClanMessageEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfClanMessageEntity = object : EntityInsertAdapter<ClanMessageEntity>() {
      // INSERT OR REPLACE means a message whose id already exists overwrites the stored row
      // instead of failing; the six placeholders are bound in this column order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `clan_messages` (`id`,`senderName`,`senderRole`,`text`,`timestamp`,`isDonationRequest`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClanMessageEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.senderName)
        statement.bindText(3, entity.senderRole)
        statement.bindText(4, entity.text)
        statement.bindLong(5, entity.timestamp)
        // SQLite has no boolean column type, so the flag is stored as 1 or 0.
        val _tmp: Int = if (entity.isDonationRequest) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
  }

  public override suspend fun insertMessage(msg: ClanMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClanMessageEntity.insert(_connection, msg)
  }

  /**
   * The whole list is written through the same adapter on one connection, so duplicate ids within
   * the list leave only the last copy.
   */
  public override suspend fun insertMessages(msgs: List<ClanMessageEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClanMessageEntity.insert(_connection, msgs)
  }

  public override fun getAllMessages(): Flow<List<ClanMessageEntity>> {
    val _sql: String = "SELECT * FROM clan_messages ORDER BY timestamp ASC"
    // Passing the table name makes the Flow run the query again and emit a fresh list whenever
    // `clan_messages` changes; the `false` marks the read as not running inside a transaction.
    return createFlow(__db, false, arrayOf("clan_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Throws if the `SELECT *` result lacks the column, so a schema mismatch fails at the
        // first read rather than yielding wrong fields.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfSenderRole: Int = getColumnIndexOrThrow(_stmt, "senderRole")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsDonationRequest: Int = getColumnIndexOrThrow(_stmt, "isDonationRequest")
        val _result: MutableList<ClanMessageEntity> = mutableListOf()
        // `step()` advances one row per pass and returns false after the last row; an empty table
        // yields an empty list.
        while (_stmt.step()) {
          val _item: ClanMessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderRole: String
          _tmpSenderRole = _stmt.getText(_columnIndexOfSenderRole)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDonationRequest).toInt()
          val _tmpIsDonationRequest: Boolean
          // Any nonzero stored value counts as true, for example 2 reads back as true.
          _tmpIsDonationRequest = _tmp != 0
          _item = ClanMessageEntity(_tmpId,_tmpSenderName,_tmpSenderRole,_tmpText,_tmpTimestamp,_tmpIsDonationRequest)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in `finally` releases the statement even when a column read throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to text or integer, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
