/*
 * Implements the achievements DAO on a RoomDatabase. Two statement adapters are built once in the
 * constructor and bind entity fields to positional parameters for writes. The query maps each
 * result row back into an AchievementEntity. Writes suspend through performSuspending. Reads are
 * wrapped in createFlow, tied to the achievements table. Booleans are stored as 0/1 and Ints are
 * widened to Long for binding.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.AchievementEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "DEPRECATION")
public class AchievementDao_Impl(
  __db: RoomDatabase,
) : AchievementDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAchievementEntity: EntityInsertAdapter<AchievementEntity>

  private val __updateAdapterOfAchievementEntity: EntityDeleteOrUpdateAdapter<AchievementEntity>
  init {
    this.__db = __db
    // With INSERT OR REPLACE, a row whose key conflicts is removed before the new one is inserted,
    // so inserting an existing id overwrites it instead of failing.
    this.__insertAdapterOfAchievementEntity = object : EntityInsertAdapter<AchievementEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `achievements` (`id`,`titleKey`,`currentProgress`,`targetProgress`,`rewardGems`,`isClaimed`) VALUES (?,?,?,?,?,?)"

      // Parameter positions 1 to 6 must follow the column order in the INSERT text; reordering one
      // without the other stores values in the wrong columns without any error.
      protected override fun bind(statement: SQLiteStatement, entity: AchievementEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.titleKey)
        statement.bindLong(3, entity.currentProgress.toLong())
        statement.bindLong(4, entity.targetProgress.toLong())
        statement.bindLong(5, entity.rewardGems.toLong())
        val _tmp: Int = if (entity.isClaimed) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__updateAdapterOfAchievementEntity = object : EntityDeleteOrUpdateAdapter<AchievementEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `achievements` SET `id` = ?,`titleKey` = ?,`currentProgress` = ?,`targetProgress` = ?,`rewardGems` = ?,`isClaimed` = ? WHERE `id` = ?"

      // Position 7 binds id again for the WHERE clause, so the row is located by its id and the
      // SET id assignment leaves it unchanged; OR ABORT makes a constraint violation abort the
      // statement.
      protected override fun bind(statement: SQLiteStatement, entity: AchievementEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.titleKey)
        statement.bindLong(3, entity.currentProgress.toLong())
        statement.bindLong(4, entity.targetProgress.toLong())
        statement.bindLong(5, entity.rewardGems.toLong())
        val _tmp: Int = if (entity.isClaimed) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.id)
      }
    }
  }

  /**
   * The whole list is inserted through one connection; an empty list binds nothing and writes no
   * row.
   */
  public override suspend fun insertAchievements(achievements: List<AchievementEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAchievementEntity.insert(_connection, achievements)
  }

  public override suspend fun updateAchievement(achievement: AchievementEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAchievementEntity.handle(_connection, achievement)
  }

  public override fun getAllAchievements(): Flow<List<AchievementEntity>> {
    val _sql: String = "SELECT * FROM achievements"
    // Room re-runs this block and emits a fresh list after writes to any table in the array, here
    // only achievements.
    return createFlow(__db, false, arrayOf("achievements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved by column name, so SELECT * does not depend on table column order;
        // a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitleKey: Int = getColumnIndexOrThrow(_stmt, "titleKey")
        val _columnIndexOfCurrentProgress: Int = getColumnIndexOrThrow(_stmt, "currentProgress")
        val _columnIndexOfTargetProgress: Int = getColumnIndexOrThrow(_stmt, "targetProgress")
        val _columnIndexOfRewardGems: Int = getColumnIndexOrThrow(_stmt, "rewardGems")
        val _columnIndexOfIsClaimed: Int = getColumnIndexOrThrow(_stmt, "isClaimed")
        val _result: MutableList<AchievementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AchievementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitleKey: String
          _tmpTitleKey = _stmt.getText(_columnIndexOfTitleKey)
          val _tmpCurrentProgress: Int
          // Values are read as Long and narrowed with toInt(), which keeps only the low 32 bits if
          // a stored value exceeds Int range.
          _tmpCurrentProgress = _stmt.getLong(_columnIndexOfCurrentProgress).toInt()
          val _tmpTargetProgress: Int
          _tmpTargetProgress = _stmt.getLong(_columnIndexOfTargetProgress).toInt()
          val _tmpRewardGems: Int
          _tmpRewardGems = _stmt.getLong(_columnIndexOfRewardGems).toInt()
          val _tmpIsClaimed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsClaimed).toInt()
          // Any nonzero stored value reads as true, which matches the 1/0 the adapters write.
          _tmpIsClaimed = _tmp != 0
          _item = AchievementEntity(_tmpId,_tmpTitleKey,_tmpCurrentProgress,_tmpTargetProgress,_tmpRewardGems,_tmpIsClaimed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every field maps to a native SQLite type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
