/*
 * Room-backed implementation of MissionDao. One shared insert adapter binds the nine MissionEntity
 * fields for both insert methods, and getAllMissions maps each row back into a MissionEntity by
 * column name. The read is a Flow that Room re-runs whenever the missions table changes, so
 * existing collectors see writes from insertMission or insertMissions without further calls.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.MissionEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site")
public class MissionDao_Impl(
    private val __db: RoomDatabase,
) : MissionDao {
    /**
     * Shared by both insert methods. Parameter positions 1 to 9 match the column order in
     * createQuery, so bind must change together with that SQL.
     */
    private val __insertAdapterOfMissionEntity: EntityInsertAdapter<MissionEntity> =
        object : EntityInsertAdapter<MissionEntity>() {
            // A conflicting row is replaced rather than raising a constraint error, so
            // re-inserting a mission with new progress overwrites the stored row.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `missions` (`id`,`titleKey`,`descKey`,`currentProgress`,`targetProgress`,`rewardGold`,`rewardMana`,`rewardCrystals`,`isClaimed`) VALUES (?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: MissionEntity) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.titleKey)
                statement.bindText(3, entity.descKey)
                // The Int progress and reward values widen to Long without loss, and SQLite stores
                // all of them as integers.
                statement.bindLong(4, entity.currentProgress.toLong())
                statement.bindLong(5, entity.targetProgress.toLong())
                statement.bindLong(6, entity.rewardGold.toLong())
                statement.bindLong(7, entity.rewardMana.toLong())
                statement.bindLong(8, entity.rewardCrystals.toLong())
                // Stored as 1 for claimed and 0 otherwise, and the reader maps any nonzero value
                // back to true.
                val _tmp: Int = if (entity.isClaimed) 1 else 0
                statement.bindLong(9, _tmp.toLong())
            }
        }

    /**
     * One write transaction covers the whole list, so a failure on any element rolls back the
     * elements already written.
     */
    public override suspend fun insertMissions(missions: List<MissionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfMissionEntity.insert(_connection, missions)
    }

    /**
     * Uses the same adapter and transaction settings as insertMissions, for a single entity.
     */
    public override suspend fun insertMission(mission: MissionEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfMissionEntity.insert(_connection, mission)
    }

    public override fun getAllMissions(): Flow<List<MissionEntity>> {
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns and
        // callers should not rely on it.
        val _sql: String = "SELECT * FROM missions"
        return createFlow(__db, false, arrayOf("missions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column indices are resolved by name once per query run, and a missing column
                // throws before any row is mapped.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitleKey: Int = getColumnIndexOrThrow(_stmt, "titleKey")
                val _columnIndexOfDescKey: Int = getColumnIndexOrThrow(_stmt, "descKey")
                val _columnIndexOfCurrentProgress: Int = getColumnIndexOrThrow(_stmt, "currentProgress")
                val _columnIndexOfTargetProgress: Int = getColumnIndexOrThrow(_stmt, "targetProgress")
                val _columnIndexOfRewardGold: Int = getColumnIndexOrThrow(_stmt, "rewardGold")
                val _columnIndexOfRewardMana: Int = getColumnIndexOrThrow(_stmt, "rewardMana")
                val _columnIndexOfRewardCrystals: Int = getColumnIndexOrThrow(_stmt, "rewardCrystals")
                val _columnIndexOfIsClaimed: Int = getColumnIndexOrThrow(_stmt, "isClaimed")
                val _result: MutableList<MissionEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: MissionEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitleKey: String
                    _tmpTitleKey = _stmt.getText(_columnIndexOfTitleKey)
                    val _tmpDescKey: String
                    _tmpDescKey = _stmt.getText(_columnIndexOfDescKey)
                    val _tmpCurrentProgress: Int
                    // Each toInt keeps only the low 32 bits of the stored value, matching the Int
                    // fields that the inserts wrote.
                    _tmpCurrentProgress = _stmt.getLong(_columnIndexOfCurrentProgress).toInt()
                    val _tmpTargetProgress: Int
                    _tmpTargetProgress = _stmt.getLong(_columnIndexOfTargetProgress).toInt()
                    val _tmpRewardGold: Int
                    _tmpRewardGold = _stmt.getLong(_columnIndexOfRewardGold).toInt()
                    val _tmpRewardMana: Int
                    _tmpRewardMana = _stmt.getLong(_columnIndexOfRewardMana).toInt()
                    val _tmpRewardCrystals: Int
                    _tmpRewardCrystals = _stmt.getLong(_columnIndexOfRewardCrystals).toInt()
                    val _tmpIsClaimed: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsClaimed).toInt()
                    // For example, isClaimed stored as 1 gives true and 0 gives false.
                    _tmpIsClaimed = _tmp != 0
                    _item =
                        MissionEntity(
                            id = _tmpId,
                            titleKey = _tmpTitleKey,
                            descKey = _tmpDescKey,
                            currentProgress = _tmpCurrentProgress,
                            targetProgress = _tmpTargetProgress,
                            rewardGold = _tmpRewardGold,
                            rewardMana = _tmpRewardMana,
                            rewardCrystals = _tmpRewardCrystals,
                            isClaimed = _tmpIsClaimed,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // This runs on every re-query, so each emission releases its own statement even if
                // mapping throws.
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * No converters are required because every MissionEntity field is a String, Int or
         * Boolean.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
