/*
 * Implements the campaign-progress DAO with Room. An insert adapter and an update adapter are both
 * built once in init and share the same column order. Booleans are stored as 1 or 0 and read back
 * as true for any nonzero value. getAllCampaignProgress returns a Flow that re-runs after writes
 * to campaign_progress. getProgressForLevel returns one row or null.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.entity.CampaignProgressEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class CampaignProgressDao_Impl(
  __db: RoomDatabase,
) : CampaignProgressDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCampaignProgressEntity: EntityInsertAdapter<CampaignProgressEntity>

  private val __updateAdapterOfCampaignProgressEntity: EntityDeleteOrUpdateAdapter<CampaignProgressEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCampaignProgressEntity = object :
        EntityInsertAdapter<CampaignProgressEntity>() {
      // OR REPLACE overwrites any existing row with the same key, so seeding every level again
      // resets its stored progress.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `campaign_progress` (`levelIndex`,`starsEarned`,`isUnlocked`,`rewardClaimed`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CampaignProgressEntity) {
        statement.bindLong(1, entity.levelIndex.toLong())
        statement.bindLong(2, entity.starsEarned.toLong())
        // Booleans are written as 1 or 0, because the reads below treat any nonzero value as true.
        val _tmp: Int = if (entity.isUnlocked) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.rewardClaimed) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
      }
    }
    this.__updateAdapterOfCampaignProgressEntity = object :
        EntityDeleteOrUpdateAdapter<CampaignProgressEntity>() {
      // OR ABORT stops the statement on a constraint conflict. The WHERE clause selects the row by
      // its current levelIndex.
      protected override fun createQuery(): String = "UPDATE OR ABORT `campaign_progress` SET `levelIndex` = ?,`starsEarned` = ?,`isUnlocked` = ?,`rewardClaimed` = ? WHERE `levelIndex` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CampaignProgressEntity) {
        statement.bindLong(1, entity.levelIndex.toLong())
        statement.bindLong(2, entity.starsEarned.toLong())
        val _tmp: Int = if (entity.isUnlocked) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.rewardClaimed) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        // The fifth placeholder is the WHERE key. Because it has the same value as the first,
        // levelIndex is effectively never changed by an update.
        statement.bindLong(5, entity.levelIndex.toLong())
      }
    }
  }

  /**
   * Runs the whole list on one writable connection inside a transaction, so every row commits
   * together.
   */
  public override suspend fun insertCampaignProgress(progress: List<CampaignProgressEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCampaignProgressEntity.insert(_connection, progress)
  }

  /**
   * Runs on a writable connection inside a transaction. The count returned by handle is discarded.
   */
  public override suspend fun updateCampaignProgress(progress: CampaignProgressEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCampaignProgressEntity.handle(_connection, progress)
  }

  public override fun getAllCampaignProgress(): Flow<List<CampaignProgressEntity>> {
    val _sql: String = "SELECT * FROM campaign_progress ORDER BY levelIndex ASC"
    // Only campaign_progress is watched, so any insert or update through this DAO triggers a new
    // list.
    return createFlow(__db, false, arrayOf("campaign_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLevelIndex: Int = getColumnIndexOrThrow(_stmt, "levelIndex")
        val _columnIndexOfStarsEarned: Int = getColumnIndexOrThrow(_stmt, "starsEarned")
        val _columnIndexOfIsUnlocked: Int = getColumnIndexOrThrow(_stmt, "isUnlocked")
        val _columnIndexOfRewardClaimed: Int = getColumnIndexOrThrow(_stmt, "rewardClaimed")
        val _result: MutableList<CampaignProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CampaignProgressEntity
          val _tmpLevelIndex: Int
          _tmpLevelIndex = _stmt.getLong(_columnIndexOfLevelIndex).toInt()
          val _tmpStarsEarned: Int
          _tmpStarsEarned = _stmt.getLong(_columnIndexOfStarsEarned).toInt()
          val _tmpIsUnlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUnlocked).toInt()
          // Any nonzero value counts as true. For example, a stored 2 reads as unlocked, and only
          // 0 reads as locked.
          _tmpIsUnlocked = _tmp != 0
          val _tmpRewardClaimed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfRewardClaimed).toInt()
          _tmpRewardClaimed = _tmp_1 != 0
          _item =
              CampaignProgressEntity(_tmpLevelIndex,_tmpStarsEarned,_tmpIsUnlocked,_tmpRewardClaimed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getProgressForLevel(levelIndex: Int): CampaignProgressEntity? {
    val _sql: String = "SELECT * FROM campaign_progress WHERE levelIndex = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Binds levelIndex to the single ? placeholder at position 1.
        _stmt.bindLong(_argIndex, levelIndex.toLong())
        val _columnIndexOfLevelIndex: Int = getColumnIndexOrThrow(_stmt, "levelIndex")
        val _columnIndexOfStarsEarned: Int = getColumnIndexOrThrow(_stmt, "starsEarned")
        val _columnIndexOfIsUnlocked: Int = getColumnIndexOrThrow(_stmt, "isUnlocked")
        val _columnIndexOfRewardClaimed: Int = getColumnIndexOrThrow(_stmt, "rewardClaimed")
        val _result: CampaignProgressEntity?
        if (_stmt.step()) {
          val _tmpLevelIndex: Int
          _tmpLevelIndex = _stmt.getLong(_columnIndexOfLevelIndex).toInt()
          val _tmpStarsEarned: Int
          _tmpStarsEarned = _stmt.getLong(_columnIndexOfStarsEarned).toInt()
          val _tmpIsUnlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUnlocked).toInt()
          _tmpIsUnlocked = _tmp != 0
          val _tmpRewardClaimed: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfRewardClaimed).toInt()
          _tmpRewardClaimed = _tmp_1 != 0
          _result =
              CampaignProgressEntity(_tmpLevelIndex,_tmpStarsEarned,_tmpIsUnlocked,_tmpRewardClaimed)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because Int and Boolean columns are handled inline without type
     * converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
