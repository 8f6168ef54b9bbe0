/*
 * Room data-access implementation that keeps a single row of village state, the row with id 1, in
 * the `village_state` table. Writes go through one of two paths: an insert adapter built once in
 * `init` that binds all 17 columns for insert-or-replace, or a blocking update that touches only
 * the three currency columns. Reads come as either a Flow that re-runs the query whenever
 * `village_state` changes, or a blocking one-shot call. Both read paths map each column by name
 * into a `VillageEntity`, and both give null when row 1 does not exist. Every method runs its SQL
 * through the shared `__db` field.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.VillageEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class VillageDao_Impl(
  __db: RoomDatabase,
) : VillageDao {
  /**
   * Every query and write in this class is run against this database; it is assigned once in
   * `init`.
   */
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused on every `insertOrUpdate` call, so the insert SQL and binding
   * logic are defined in one place.
   */
  private val __insertAdapterOfVillageEntity: EntityInsertAdapter<VillageEntity>
  init {
    this.__db = __db
    // The binding positions 1 to 17 in `bind` must follow the column list in `createQuery`
    // exactly; reordering one without the other writes values into the wrong columns.
    this.__insertAdapterOfVillageEntity = object : EntityInsertAdapter<VillageEntity>() {
      // With OR REPLACE, a row that hits a uniqueness conflict replaces the old row instead of
      // failing, so calling this again with the same key overwrites the stored state.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `village_state` (`id`,`citadelLevel`,`gold`,`mana`,`crystals`,`clanMarks`,`seasonTokens`,`trophies`,`totalBuilders`,`language`,`sfxEnabled`,`musicEnabled`,`vibrationEnabled`,`tutorialStep`,`activeHeroId`,`shieldEndTimestamp`,`guardEndTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VillageEntity) {
        // The id is bound as given, but the reads here only ever look at id 1, so a row saved
        // under any other id is never returned by them.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.citadelLevel.toLong())
        statement.bindLong(3, entity.gold.toLong())
        statement.bindLong(4, entity.mana.toLong())
        statement.bindLong(5, entity.crystals.toLong())
        statement.bindLong(6, entity.clanMarks.toLong())
        statement.bindLong(7, entity.seasonTokens.toLong())
        statement.bindLong(8, entity.trophies.toLong())
        statement.bindLong(9, entity.totalBuilders.toLong())
        statement.bindText(10, entity.language)
        // Booleans are stored as 1 or 0; the read paths turn any nonzero value back into true.
        val _tmp: Int = if (entity.sfxEnabled) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.musicEnabled) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.vibrationEnabled) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        statement.bindLong(14, entity.tutorialStep.toLong())
        statement.bindText(15, entity.activeHeroId)
        // Timestamps are already Long, so they are bound directly with no narrowing, unlike the
        // Int fields above.
        statement.bindLong(16, entity.shieldEndTimestamp)
        statement.bindLong(17, entity.guardEndTimestamp)
      }
    }
  }

  /**
   * Runs as a writable connection inside a transaction; it suspends rather than blocking the
   * caller.
   */
  public override suspend fun insertOrUpdate(village: VillageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVillageEntity.insert(_connection, village)
  }

  /**
   * The Flow is not run in a transaction and re-queries whenever `village_state` is invalidated,
   * for example after `insertOrUpdate` or `updateResources`; it emits null while row 1 is absent.
   */
  public override fun getVillage(): Flow<VillageEntity?> {
    // There is no LIMIT here, but `step` is called only once below, so only the first matching row
    // is read.
    val _sql: String = "SELECT * FROM village_state WHERE id = 1"
    return createFlow(__db, false, arrayOf("village_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name, so their order in the table does not matter; if a column
        // is missing from the result, the lookup throws instead of reading the wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCitadelLevel: Int = getColumnIndexOrThrow(_stmt, "citadelLevel")
        val _columnIndexOfGold: Int = getColumnIndexOrThrow(_stmt, "gold")
        val _columnIndexOfMana: Int = getColumnIndexOrThrow(_stmt, "mana")
        val _columnIndexOfCrystals: Int = getColumnIndexOrThrow(_stmt, "crystals")
        val _columnIndexOfClanMarks: Int = getColumnIndexOrThrow(_stmt, "clanMarks")
        val _columnIndexOfSeasonTokens: Int = getColumnIndexOrThrow(_stmt, "seasonTokens")
        val _columnIndexOfTrophies: Int = getColumnIndexOrThrow(_stmt, "trophies")
        val _columnIndexOfTotalBuilders: Int = getColumnIndexOrThrow(_stmt, "totalBuilders")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfSfxEnabled: Int = getColumnIndexOrThrow(_stmt, "sfxEnabled")
        val _columnIndexOfMusicEnabled: Int = getColumnIndexOrThrow(_stmt, "musicEnabled")
        val _columnIndexOfVibrationEnabled: Int = getColumnIndexOrThrow(_stmt, "vibrationEnabled")
        val _columnIndexOfTutorialStep: Int = getColumnIndexOrThrow(_stmt, "tutorialStep")
        val _columnIndexOfActiveHeroId: Int = getColumnIndexOrThrow(_stmt, "activeHeroId")
        val _columnIndexOfShieldEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "shieldEndTimestamp")
        val _columnIndexOfGuardEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "guardEndTimestamp")
        val _result: VillageEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // Integer columns are read as Long and narrowed with `toInt`, so a stored value beyond
          // the Int range wraps; for example, 2147483648 reads back as -2147483648.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCitadelLevel: Int
          _tmpCitadelLevel = _stmt.getLong(_columnIndexOfCitadelLevel).toInt()
          val _tmpGold: Int
          _tmpGold = _stmt.getLong(_columnIndexOfGold).toInt()
          val _tmpMana: Int
          _tmpMana = _stmt.getLong(_columnIndexOfMana).toInt()
          val _tmpCrystals: Int
          _tmpCrystals = _stmt.getLong(_columnIndexOfCrystals).toInt()
          val _tmpClanMarks: Int
          _tmpClanMarks = _stmt.getLong(_columnIndexOfClanMarks).toInt()
          val _tmpSeasonTokens: Int
          _tmpSeasonTokens = _stmt.getLong(_columnIndexOfSeasonTokens).toInt()
          val _tmpTrophies: Int
          _tmpTrophies = _stmt.getLong(_columnIndexOfTrophies).toInt()
          val _tmpTotalBuilders: Int
          _tmpTotalBuilders = _stmt.getLong(_columnIndexOfTotalBuilders).toInt()
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpSfxEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSfxEnabled).toInt()
          _tmpSfxEnabled = _tmp != 0
          val _tmpMusicEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfMusicEnabled).toInt()
          _tmpMusicEnabled = _tmp_1 != 0
          val _tmpVibrationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVibrationEnabled).toInt()
          _tmpVibrationEnabled = _tmp_2 != 0
          val _tmpTutorialStep: Int
          _tmpTutorialStep = _stmt.getLong(_columnIndexOfTutorialStep).toInt()
          val _tmpActiveHeroId: String
          _tmpActiveHeroId = _stmt.getText(_columnIndexOfActiveHeroId)
          val _tmpShieldEndTimestamp: Long
          _tmpShieldEndTimestamp = _stmt.getLong(_columnIndexOfShieldEndTimestamp)
          val _tmpGuardEndTimestamp: Long
          _tmpGuardEndTimestamp = _stmt.getLong(_columnIndexOfGuardEndTimestamp)
          // The arguments are positional, so they must match the parameter order of the
          // `VillageEntity` constructor.
          _result = VillageEntity(_tmpId,_tmpCitadelLevel,_tmpGold,_tmpMana,_tmpCrystals,_tmpClanMarks,_tmpSeasonTokens,_tmpTrophies,_tmpTotalBuilders,_tmpLanguage,_tmpSfxEnabled,_tmpMusicEnabled,_tmpVibrationEnabled,_tmpTutorialStep,_tmpActiveHeroId,_tmpShieldEndTimestamp,_tmpGuardEndTimestamp)
        } else {
          _result = null
        }
        // The statement is closed in `finally` even when a column lookup throws, so a failed read
        // never leaves it open.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as `getVillage`, but it runs once on the calling thread as a read-only operation
   * with no transaction, and returns the current row or null.
   */
  public override fun getVillageSync(): VillageEntity? {
    // `LIMIT 1` caps the result at one row; this matches what the single `step` call reads in
    // either query.
    val _sql: String = "SELECT * FROM village_state WHERE id = 1 LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCitadelLevel: Int = getColumnIndexOrThrow(_stmt, "citadelLevel")
        val _columnIndexOfGold: Int = getColumnIndexOrThrow(_stmt, "gold")
        val _columnIndexOfMana: Int = getColumnIndexOrThrow(_stmt, "mana")
        val _columnIndexOfCrystals: Int = getColumnIndexOrThrow(_stmt, "crystals")
        val _columnIndexOfClanMarks: Int = getColumnIndexOrThrow(_stmt, "clanMarks")
        val _columnIndexOfSeasonTokens: Int = getColumnIndexOrThrow(_stmt, "seasonTokens")
        val _columnIndexOfTrophies: Int = getColumnIndexOrThrow(_stmt, "trophies")
        val _columnIndexOfTotalBuilders: Int = getColumnIndexOrThrow(_stmt, "totalBuilders")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfSfxEnabled: Int = getColumnIndexOrThrow(_stmt, "sfxEnabled")
        val _columnIndexOfMusicEnabled: Int = getColumnIndexOrThrow(_stmt, "musicEnabled")
        val _columnIndexOfVibrationEnabled: Int = getColumnIndexOrThrow(_stmt, "vibrationEnabled")
        val _columnIndexOfTutorialStep: Int = getColumnIndexOrThrow(_stmt, "tutorialStep")
        val _columnIndexOfActiveHeroId: Int = getColumnIndexOrThrow(_stmt, "activeHeroId")
        val _columnIndexOfShieldEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "shieldEndTimestamp")
        val _columnIndexOfGuardEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "guardEndTimestamp")
        val _result: VillageEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCitadelLevel: Int
          _tmpCitadelLevel = _stmt.getLong(_columnIndexOfCitadelLevel).toInt()
          val _tmpGold: Int
          _tmpGold = _stmt.getLong(_columnIndexOfGold).toInt()
          val _tmpMana: Int
          _tmpMana = _stmt.getLong(_columnIndexOfMana).toInt()
          val _tmpCrystals: Int
          _tmpCrystals = _stmt.getLong(_columnIndexOfCrystals).toInt()
          val _tmpClanMarks: Int
          _tmpClanMarks = _stmt.getLong(_columnIndexOfClanMarks).toInt()
          val _tmpSeasonTokens: Int
          _tmpSeasonTokens = _stmt.getLong(_columnIndexOfSeasonTokens).toInt()
          val _tmpTrophies: Int
          _tmpTrophies = _stmt.getLong(_columnIndexOfTrophies).toInt()
          val _tmpTotalBuilders: Int
          _tmpTotalBuilders = _stmt.getLong(_columnIndexOfTotalBuilders).toInt()
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpSfxEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSfxEnabled).toInt()
          _tmpSfxEnabled = _tmp != 0
          val _tmpMusicEnabled: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfMusicEnabled).toInt()
          _tmpMusicEnabled = _tmp_1 != 0
          val _tmpVibrationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfVibrationEnabled).toInt()
          _tmpVibrationEnabled = _tmp_2 != 0
          val _tmpTutorialStep: Int
          _tmpTutorialStep = _stmt.getLong(_columnIndexOfTutorialStep).toInt()
          val _tmpActiveHeroId: String
          _tmpActiveHeroId = _stmt.getText(_columnIndexOfActiveHeroId)
          val _tmpShieldEndTimestamp: Long
          _tmpShieldEndTimestamp = _stmt.getLong(_columnIndexOfShieldEndTimestamp)
          val _tmpGuardEndTimestamp: Long
          _tmpGuardEndTimestamp = _stmt.getLong(_columnIndexOfGuardEndTimestamp)
          _result = VillageEntity(_tmpId,_tmpCitadelLevel,_tmpGold,_tmpMana,_tmpCrystals,_tmpClanMarks,_tmpSeasonTokens,_tmpTrophies,_tmpTotalBuilders,_tmpLanguage,_tmpSfxEnabled,_tmpMusicEnabled,_tmpVibrationEnabled,_tmpTutorialStep,_tmpActiveHeroId,_tmpShieldEndTimestamp,_tmpGuardEndTimestamp)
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
   * Only the three currency columns of row 1 change; all other columns keep their stored values.
   * If row 1 does not exist, the update changes nothing and raises no error.
   */
  public override fun updateResources(
    gold: Int,
    essence: Int,
    gems: Int,
  ): Unit {
    // `gold` goes to `gold`, `essence` to `mana` and `gems` to `crystals`, following the
    // placeholder order.
    val _sql: String = "UPDATE village_state SET gold = ?, mana = ?, crystals = ? WHERE id = 1"
    // Blocks the caller and runs as a write inside a transaction, unlike the suspending insert.
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The argument indices 1 to 3 line up with the three `?` placeholders in the SQL, in
        // order.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, gold.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, essence.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, gems.toLong())
        // A single `step` runs the UPDATE; it returns no rows, so its result is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to an Int, Long, Boolean or String, so
     * no type converter is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
