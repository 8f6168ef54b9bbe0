/*
 * Stores and reads clan war records in the clan_wars table through the RoomDatabase passed to the
 * constructor. Writes go through a single insert adapter that binds the entity's fields into one
 * INSERT OR REPLACE statement. Each read comes in two forms over the same SQL: a Flow built with
 * createFlow that runs the query again after writes to clan_wars, and a suspending one-shot call
 * run through performSuspending. Every read prepares its statement on the connection it is handed,
 * binds parameters, resolves columns by name, and closes the statement in a finally block. Lookups
 * are either by warId or for the latest-ending war whose state differs from
 * ClanWarDao.FINISHED_STATE.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.entity.ClanWarEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Maps ClanWarEntity to rows of clan_wars. Every query here reads all thirteen columns and builds
 * the entity in constructor order.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ClanWarDao_Impl(
  __db: RoomDatabase,
) : ClanWarDao {
  /**
   * Database that every method runs against; it is set once in init and never reassigned, so all
   * reads and writes share it.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT statement text and the binding logic; insertOrUpdate is its only user here.
   */
  private val __insertAdapterOfClanWarEntity: EntityInsertAdapter<ClanWarEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfClanWarEntity = object : EntityInsertAdapter<ClanWarEntity>() {
      // With OR REPLACE, an insert whose values collide with an existing row on a primary key or
      // unique constraint deletes that row and inserts the new one, so the same call serves both
      // insert and update.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `clan_wars` (`warId`,`state`,`playerStars`,`enemyStars`,`endTime`,`warLootGold`,`warLootEssence`,`attacksUsed`,`maxAttacks`,`enemyClanName`,`garrisonDonated`,`selectedWarBaseSlot`,`baseStarsCsv`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery, so index 1 is warId
      // and index 13 is baseStarsCsv; adding, removing or reordering a column means changing both
      // the SQL and these indices together.
      protected override fun bind(statement: SQLiteStatement, entity: ClanWarEntity) {
        statement.bindText(1, entity.warId)
        statement.bindText(2, entity.state)
        // Int fields are widened to Long because SQLite integers are bound with bindLong; widening
        // never changes the value.
        statement.bindLong(3, entity.playerStars.toLong())
        statement.bindLong(4, entity.enemyStars.toLong())
        statement.bindLong(5, entity.endTime)
        statement.bindLong(6, entity.warLootGold.toLong())
        statement.bindLong(7, entity.warLootEssence.toLong())
        statement.bindLong(8, entity.attacksUsed.toLong())
        statement.bindLong(9, entity.maxAttacks.toLong())
        statement.bindText(10, entity.enemyClanName)
        statement.bindLong(11, entity.garrisonDonated.toLong())
        statement.bindLong(12, entity.selectedWarBaseSlot.toLong())
        statement.bindText(13, entity.baseStarsCsv)
      }
    }
  }

  /**
   * The flags ask performSuspending for a writable connection (read-only false) and run the insert
   * inside a transaction (true), so the row change is committed as a unit.
   */
  public override suspend fun insertOrUpdate(war: ClanWarEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfClanWarEntity.insert(_connection, war)
  }

  /**
   * Emits the war with the given warId, or null when no row matches; the query runs again after
   * writes to clan_wars, so a later insertOrUpdate of this warId produces a fresh emission.
   */
  public override fun getClanWar(warId: String): Flow<ClanWarEntity?> {
    val _sql: String = "SELECT * FROM clan_wars WHERE warId = ? LIMIT 1"
    // The false argument means the query runs outside a transaction; the array names the only
    // table whose changes trigger a new query.
    return createFlow(__db, false, arrayOf("clan_wars")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQL parameters count from 1, so the single warId placeholder is bound at index 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, warId)
        // Columns are located by name rather than by position, so the column order produced by
        // SELECT * does not matter; if any expected column is missing from the result, this lookup
        // throws and the flow fails.
        val _columnIndexOfWarId: Int = getColumnIndexOrThrow(_stmt, "warId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfPlayerStars: Int = getColumnIndexOrThrow(_stmt, "playerStars")
        val _columnIndexOfEnemyStars: Int = getColumnIndexOrThrow(_stmt, "enemyStars")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfWarLootGold: Int = getColumnIndexOrThrow(_stmt, "warLootGold")
        val _columnIndexOfWarLootEssence: Int = getColumnIndexOrThrow(_stmt, "warLootEssence")
        val _columnIndexOfAttacksUsed: Int = getColumnIndexOrThrow(_stmt, "attacksUsed")
        val _columnIndexOfMaxAttacks: Int = getColumnIndexOrThrow(_stmt, "maxAttacks")
        val _columnIndexOfEnemyClanName: Int = getColumnIndexOrThrow(_stmt, "enemyClanName")
        val _columnIndexOfGarrisonDonated: Int = getColumnIndexOrThrow(_stmt, "garrisonDonated")
        val _columnIndexOfSelectedWarBaseSlot: Int = getColumnIndexOrThrow(_stmt, "selectedWarBaseSlot")
        val _columnIndexOfBaseStarsCsv: Int = getColumnIndexOrThrow(_stmt, "baseStarsCsv")
        // LIMIT 1 means step() returns true at most once here; a false result means no row matched
        // and the method yields null instead of throwing.
        val _result: ClanWarEntity?
        if (_stmt.step()) {
          val _tmpWarId: String
          _tmpWarId = _stmt.getText(_columnIndexOfWarId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpPlayerStars: Int
          // Stored integers come back as Long and are narrowed with toInt(), which keeps only the
          // low 32 bits, so a stored 4294967297 would read back as 1; values written through bind
          // stay within Int range and round-trip unchanged.
          _tmpPlayerStars = _stmt.getLong(_columnIndexOfPlayerStars).toInt()
          val _tmpEnemyStars: Int
          _tmpEnemyStars = _stmt.getLong(_columnIndexOfEnemyStars).toInt()
          val _tmpEndTime: Long
          // endTime is the only numeric field read as a full Long with no narrowing, matching
          // bindLong(5, entity.endTime) on the write side.
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpWarLootGold: Int
          _tmpWarLootGold = _stmt.getLong(_columnIndexOfWarLootGold).toInt()
          val _tmpWarLootEssence: Int
          _tmpWarLootEssence = _stmt.getLong(_columnIndexOfWarLootEssence).toInt()
          val _tmpAttacksUsed: Int
          _tmpAttacksUsed = _stmt.getLong(_columnIndexOfAttacksUsed).toInt()
          val _tmpMaxAttacks: Int
          _tmpMaxAttacks = _stmt.getLong(_columnIndexOfMaxAttacks).toInt()
          val _tmpEnemyClanName: String
          _tmpEnemyClanName = _stmt.getText(_columnIndexOfEnemyClanName)
          val _tmpGarrisonDonated: Int = _stmt.getLong(_columnIndexOfGarrisonDonated).toInt()
          val _tmpSelectedWarBaseSlot: Int = _stmt.getLong(_columnIndexOfSelectedWarBaseSlot).toInt()
          val _tmpBaseStarsCsv: String = _stmt.getText(_columnIndexOfBaseStarsCsv)
          // Arguments are positional, so their order must match the ClanWarEntity constructor's
          // parameter order exactly; swapping two same-typed values, such as playerStars and
          // enemyStars, would compile but load the wrong data.
          _result =
              ClanWarEntity(_tmpWarId,_tmpState,_tmpPlayerStars,_tmpEnemyStars,_tmpEndTime,_tmpWarLootGold,_tmpWarLootEssence,_tmpAttacksUsed,_tmpMaxAttacks,_tmpEnemyClanName,_tmpGarrisonDonated,_tmpSelectedWarBaseSlot,_tmpBaseStarsCsv)
        } else {
          // An absent row maps to null, which is why the Flow element type is nullable.
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws partway through.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getClanWar: it runs the same query once and returns the row or null, without
   * watching the table.
   */
  public override suspend fun getClanWarSync(warId: String): ClanWarEntity? {
    val _sql: String = "SELECT * FROM clan_wars WHERE warId = ? LIMIT 1"
    // The flags request a read-only connection (true) with no transaction (false), because the
    // call runs a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, warId)
        val _columnIndexOfWarId: Int = getColumnIndexOrThrow(_stmt, "warId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfPlayerStars: Int = getColumnIndexOrThrow(_stmt, "playerStars")
        val _columnIndexOfEnemyStars: Int = getColumnIndexOrThrow(_stmt, "enemyStars")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfWarLootGold: Int = getColumnIndexOrThrow(_stmt, "warLootGold")
        val _columnIndexOfWarLootEssence: Int = getColumnIndexOrThrow(_stmt, "warLootEssence")
        val _columnIndexOfAttacksUsed: Int = getColumnIndexOrThrow(_stmt, "attacksUsed")
        val _columnIndexOfMaxAttacks: Int = getColumnIndexOrThrow(_stmt, "maxAttacks")
        val _columnIndexOfEnemyClanName: Int = getColumnIndexOrThrow(_stmt, "enemyClanName")
        val _columnIndexOfGarrisonDonated: Int = getColumnIndexOrThrow(_stmt, "garrisonDonated")
        val _columnIndexOfSelectedWarBaseSlot: Int = getColumnIndexOrThrow(_stmt, "selectedWarBaseSlot")
        val _columnIndexOfBaseStarsCsv: Int = getColumnIndexOrThrow(_stmt, "baseStarsCsv")
        val _result: ClanWarEntity?
        if (_stmt.step()) {
          val _tmpWarId: String
          _tmpWarId = _stmt.getText(_columnIndexOfWarId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpPlayerStars: Int
          _tmpPlayerStars = _stmt.getLong(_columnIndexOfPlayerStars).toInt()
          val _tmpEnemyStars: Int
          _tmpEnemyStars = _stmt.getLong(_columnIndexOfEnemyStars).toInt()
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpWarLootGold: Int
          _tmpWarLootGold = _stmt.getLong(_columnIndexOfWarLootGold).toInt()
          val _tmpWarLootEssence: Int
          _tmpWarLootEssence = _stmt.getLong(_columnIndexOfWarLootEssence).toInt()
          val _tmpAttacksUsed: Int
          _tmpAttacksUsed = _stmt.getLong(_columnIndexOfAttacksUsed).toInt()
          val _tmpMaxAttacks: Int
          _tmpMaxAttacks = _stmt.getLong(_columnIndexOfMaxAttacks).toInt()
          val _tmpEnemyClanName: String
          _tmpEnemyClanName = _stmt.getText(_columnIndexOfEnemyClanName)
          val _tmpGarrisonDonated: Int = _stmt.getLong(_columnIndexOfGarrisonDonated).toInt()
          val _tmpSelectedWarBaseSlot: Int = _stmt.getLong(_columnIndexOfSelectedWarBaseSlot).toInt()
          val _tmpBaseStarsCsv: String = _stmt.getText(_columnIndexOfBaseStarsCsv)
          _result =
              ClanWarEntity(_tmpWarId,_tmpState,_tmpPlayerStars,_tmpEnemyStars,_tmpEndTime,_tmpWarLootGold,_tmpWarLootEssence,_tmpAttacksUsed,_tmpMaxAttacks,_tmpEnemyClanName,_tmpGarrisonDonated,_tmpSelectedWarBaseSlot,_tmpBaseStarsCsv)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveWar(): Flow<ClanWarEntity?> {
    // Picks the row with the latest endTime among wars that are not finished. If several rows
    // share that endTime, the query does not fix which one comes back.
    val _sql: String = "SELECT * FROM clan_wars WHERE state != ? ORDER BY endTime DESC LIMIT 1"
    // Any write to clan_wars re-runs this query, so when the current war's row is saved with the
    // finished state, the next emission moves to the next-latest unfinished war, or to null if
    // none remain.
    return createFlow(__db, false, arrayOf("clan_wars")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The finished state is passed as a bound parameter rather than written into the SQL text,
        // so the query always compares against ClanWarDao.FINISHED_STATE.
        _stmt.bindText(1, ClanWarDao.FINISHED_STATE)
        val _columnIndexOfWarId: Int = getColumnIndexOrThrow(_stmt, "warId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfPlayerStars: Int = getColumnIndexOrThrow(_stmt, "playerStars")
        val _columnIndexOfEnemyStars: Int = getColumnIndexOrThrow(_stmt, "enemyStars")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfWarLootGold: Int = getColumnIndexOrThrow(_stmt, "warLootGold")
        val _columnIndexOfWarLootEssence: Int = getColumnIndexOrThrow(_stmt, "warLootEssence")
        val _columnIndexOfAttacksUsed: Int = getColumnIndexOrThrow(_stmt, "attacksUsed")
        val _columnIndexOfMaxAttacks: Int = getColumnIndexOrThrow(_stmt, "maxAttacks")
        val _columnIndexOfEnemyClanName: Int = getColumnIndexOrThrow(_stmt, "enemyClanName")
        val _columnIndexOfGarrisonDonated: Int = getColumnIndexOrThrow(_stmt, "garrisonDonated")
        val _columnIndexOfSelectedWarBaseSlot: Int = getColumnIndexOrThrow(_stmt, "selectedWarBaseSlot")
        val _columnIndexOfBaseStarsCsv: Int = getColumnIndexOrThrow(_stmt, "baseStarsCsv")
        val _result: ClanWarEntity?
        if (_stmt.step()) {
          val _tmpWarId: String
          _tmpWarId = _stmt.getText(_columnIndexOfWarId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpPlayerStars: Int
          _tmpPlayerStars = _stmt.getLong(_columnIndexOfPlayerStars).toInt()
          val _tmpEnemyStars: Int
          _tmpEnemyStars = _stmt.getLong(_columnIndexOfEnemyStars).toInt()
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpWarLootGold: Int
          _tmpWarLootGold = _stmt.getLong(_columnIndexOfWarLootGold).toInt()
          val _tmpWarLootEssence: Int
          _tmpWarLootEssence = _stmt.getLong(_columnIndexOfWarLootEssence).toInt()
          val _tmpAttacksUsed: Int
          _tmpAttacksUsed = _stmt.getLong(_columnIndexOfAttacksUsed).toInt()
          val _tmpMaxAttacks: Int
          _tmpMaxAttacks = _stmt.getLong(_columnIndexOfMaxAttacks).toInt()
          val _tmpEnemyClanName: String
          _tmpEnemyClanName = _stmt.getText(_columnIndexOfEnemyClanName)
          val _tmpGarrisonDonated: Int = _stmt.getLong(_columnIndexOfGarrisonDonated).toInt()
          val _tmpSelectedWarBaseSlot: Int = _stmt.getLong(_columnIndexOfSelectedWarBaseSlot).toInt()
          val _tmpBaseStarsCsv: String = _stmt.getText(_columnIndexOfBaseStarsCsv)
          _result =
              ClanWarEntity(_tmpWarId,_tmpState,_tmpPlayerStars,_tmpEnemyStars,_tmpEndTime,_tmpWarLootGold,_tmpWarLootEssence,_tmpAttacksUsed,_tmpMaxAttacks,_tmpEnemyClanName,_tmpGarrisonDonated,_tmpSelectedWarBaseSlot,_tmpBaseStarsCsv)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getActiveWar: it applies the same filter and ordering once and returns the
   * chosen row or null, without observing later changes.
   */
  public override suspend fun getActiveWarSync(): ClanWarEntity? {
    val _sql: String = "SELECT * FROM clan_wars WHERE state != ? ORDER BY endTime DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, ClanWarDao.FINISHED_STATE)
        val _columnIndexOfWarId: Int = getColumnIndexOrThrow(_stmt, "warId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfPlayerStars: Int = getColumnIndexOrThrow(_stmt, "playerStars")
        val _columnIndexOfEnemyStars: Int = getColumnIndexOrThrow(_stmt, "enemyStars")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfWarLootGold: Int = getColumnIndexOrThrow(_stmt, "warLootGold")
        val _columnIndexOfWarLootEssence: Int = getColumnIndexOrThrow(_stmt, "warLootEssence")
        val _columnIndexOfAttacksUsed: Int = getColumnIndexOrThrow(_stmt, "attacksUsed")
        val _columnIndexOfMaxAttacks: Int = getColumnIndexOrThrow(_stmt, "maxAttacks")
        val _columnIndexOfEnemyClanName: Int = getColumnIndexOrThrow(_stmt, "enemyClanName")
        val _columnIndexOfGarrisonDonated: Int = getColumnIndexOrThrow(_stmt, "garrisonDonated")
        val _columnIndexOfSelectedWarBaseSlot: Int = getColumnIndexOrThrow(_stmt, "selectedWarBaseSlot")
        val _columnIndexOfBaseStarsCsv: Int = getColumnIndexOrThrow(_stmt, "baseStarsCsv")
        val _result: ClanWarEntity?
        if (_stmt.step()) {
          val _tmpWarId: String
          _tmpWarId = _stmt.getText(_columnIndexOfWarId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpPlayerStars: Int
          _tmpPlayerStars = _stmt.getLong(_columnIndexOfPlayerStars).toInt()
          val _tmpEnemyStars: Int
          _tmpEnemyStars = _stmt.getLong(_columnIndexOfEnemyStars).toInt()
          val _tmpEndTime: Long
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime)
          val _tmpWarLootGold: Int
          _tmpWarLootGold = _stmt.getLong(_columnIndexOfWarLootGold).toInt()
          val _tmpWarLootEssence: Int
          _tmpWarLootEssence = _stmt.getLong(_columnIndexOfWarLootEssence).toInt()
          val _tmpAttacksUsed: Int
          _tmpAttacksUsed = _stmt.getLong(_columnIndexOfAttacksUsed).toInt()
          val _tmpMaxAttacks: Int
          _tmpMaxAttacks = _stmt.getLong(_columnIndexOfMaxAttacks).toInt()
          val _tmpEnemyClanName: String
          _tmpEnemyClanName = _stmt.getText(_columnIndexOfEnemyClanName)
          val _tmpGarrisonDonated: Int = _stmt.getLong(_columnIndexOfGarrisonDonated).toInt()
          val _tmpSelectedWarBaseSlot: Int = _stmt.getLong(_columnIndexOfSelectedWarBaseSlot).toInt()
          val _tmpBaseStarsCsv: String = _stmt.getText(_columnIndexOfBaseStarsCsv)
          _result =
              ClanWarEntity(_tmpWarId,_tmpState,_tmpPlayerStars,_tmpEnemyStars,_tmpEndTime,_tmpWarLootGold,_tmpWarLootEssence,_tmpAttacksUsed,_tmpMaxAttacks,_tmpEnemyClanName,_tmpGarrisonDonated,_tmpSelectedWarBaseSlot,_tmpBaseStarsCsv)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list; every field in this class is bound and read
   * through the plain bindText, bindLong, getText and getLong calls.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
