/*
 * Sets up the app's local SQLite store through Room. It declares 17 tables for village, battle,
 * clan, ledger and progression data, checks an opened file against that layout, and hands out one
 * DAO object for each group of tables. Room drives the open delegate: on a file with no schema it
 * calls createAllTables and then onCreate, and on an older version it calls onPreMigrate, then the
 * migrations, then onValidateSchema and onPostMigrate. The same 17 table names appear in the same
 * order in table creation, dropping, validation, change tracking and clearing, so adding or
 * renaming a table means changing all five places. DAO objects are built lazily and then shared
 * for the life of the database object.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.example.data.dao.AchievementDao
import com.example.data.dao.AchievementDao_Impl
import com.example.data.dao.BattleLogDao
import com.example.data.dao.BattleLogDao_Impl
import com.example.data.dao.BattleReplayDao
import com.example.data.dao.BattleReplayDao_Impl
import com.example.data.dao.BuildingDao
import com.example.data.dao.BuildingDao_Impl
import com.example.data.dao.CampaignProgressDao
import com.example.data.dao.CampaignProgressDao_Impl
import com.example.data.dao.ClanDao
import com.example.data.dao.ClanDao_Impl
import com.example.data.dao.ClanWarDao
import com.example.data.dao.ClanWarDao_Impl
import com.example.data.dao.CurrencyLedgerDao
import com.example.data.dao.CurrencyLedgerDao_Impl
import com.example.data.dao.HeroDao
import com.example.data.dao.HeroDao_Impl
import com.example.data.dao.LayoutSlotDao
import com.example.data.dao.LayoutSlotDao_Impl
import com.example.data.dao.MissionDao
import com.example.data.dao.MissionDao_Impl
import com.example.data.dao.OfflineCommandDao
import com.example.data.dao.OfflineCommandDao_Impl
import com.example.data.dao.PlayerProgressionDao
import com.example.data.dao.PlayerProgressionDao_Impl
import com.example.data.dao.ResourceLedgerDao
import com.example.data.dao.ResourceLedgerDao_Impl
import com.example.data.dao.StoreEntitlementDao
import com.example.data.dao.StoreEntitlementDao_Impl
import com.example.data.dao.TroopDao
import com.example.data.dao.TroopDao_Impl
import com.example.data.dao.VillageDao
import com.example.data.dao.VillageDao_Impl

import kotlin.reflect.KClass

/**
 * The warning suppression covers the whole class. The class extends AppDatabase, and the overrides
 * at the end of the class answer its DAO accessors, one per lazy field below.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field uses Kotlin's default lazy mode, which is synchronized. The implementation is
   * built on first access, only once even when threads race, and that same instance is returned on
   * every later access. Passing this ties each DAO to this database object, not to any other
   * instance built later.
   */
  private val _villageDao: Lazy<VillageDao> = lazy {
    VillageDao_Impl(this)
  }

  /**
   * Same lazy, shared pattern as the field above. It repeats for every DAO below, 17 fields in
   * all, and each field is read by exactly one accessor at the end of the class.
   */
  private val _buildingDao: Lazy<BuildingDao> = lazy {
    BuildingDao_Impl(this)
  }

  private val _troopDao: Lazy<TroopDao> = lazy {
    TroopDao_Impl(this)
  }

  private val _battleLogDao: Lazy<BattleLogDao> = lazy {
    BattleLogDao_Impl(this)
  }

  private val _clanDao: Lazy<ClanDao> = lazy {
    ClanDao_Impl(this)
  }

  private val _missionDao: Lazy<MissionDao> = lazy {
    MissionDao_Impl(this)
  }

  private val _currencyLedgerDao: Lazy<CurrencyLedgerDao> = lazy {
    CurrencyLedgerDao_Impl(this)
  }

  private val _offlineCommandDao: Lazy<OfflineCommandDao> = lazy {
    OfflineCommandDao_Impl(this)
  }

  private val _layoutSlotDao: Lazy<LayoutSlotDao> = lazy {
    LayoutSlotDao_Impl(this)
  }

  private val _heroDao: Lazy<HeroDao> = lazy {
    HeroDao_Impl(this)
  }

  /**
   * The DAO built here works against resource_ledger, the one table with an AUTOINCREMENT key and
   * a unique index.
   */
  private val _resourceLedgerDao: Lazy<ResourceLedgerDao> = lazy {
    ResourceLedgerDao_Impl(this)
  }

  private val _battleReplayDao: Lazy<BattleReplayDao> = lazy {
    BattleReplayDao_Impl(this)
  }

  private val _playerProgressionDao: Lazy<PlayerProgressionDao> = lazy {
    PlayerProgressionDao_Impl(this)
  }

  private val _achievementDao: Lazy<AchievementDao> = lazy {
    AchievementDao_Impl(this)
  }

  private val _storeEntitlementDao: Lazy<StoreEntitlementDao> = lazy {
    StoreEntitlementDao_Impl(this)
  }

  private val _campaignProgressDao: Lazy<CampaignProgressDao> = lazy {
    CampaignProgressDao_Impl(this)
  }

  private val _clanWarDao: Lazy<ClanWarDao> = lazy {
    ClanWarDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the database and uses it to create, drop, check and
   * open the schema. The anonymous object can call internalInitInvalidationTracker because that is
   * a member of this database class.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The schema version is 10. The first string must equal the value written into
    // room_master_table in createAllTables. On open, Room compares the stored value against it,
    // and at the same version a mismatch fails instead of migrating. Any change to a table below
    // needs a new version, a new value in both places, and a migration or destructive fallback.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(10,
        "26b4389dfe2e243372a50b829d55221b", "d8bf4a0301268a70a933a57524f96e26") {
      // Room runs this only on a file that has no schema yet. Every statement uses IF NOT EXISTS,
      // so a table that already exists with another shape is left untouched, and only
      // onValidateSchema would reveal the difference. No table declares a foreign key, so the
      // order between tables does not matter. The identity row is written last, so it is recorded
      // only if every earlier statement succeeded.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The table has seventeen columns, all NOT NULL and none with a default, so every insert
        // must supply each value. The INTEGER id is the only key column. Flag columns such as
        // sfxEnabled are INTEGER because SQLite has no separate boolean storage type.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `village_state` (`id` INTEGER NOT NULL, `citadelLevel` INTEGER NOT NULL, `gold` INTEGER NOT NULL, `mana` INTEGER NOT NULL, `crystals` INTEGER NOT NULL, `clanMarks` INTEGER NOT NULL, `seasonTokens` INTEGER NOT NULL, `trophies` INTEGER NOT NULL, `totalBuilders` INTEGER NOT NULL, `language` TEXT NOT NULL, `sfxEnabled` INTEGER NOT NULL, `musicEnabled` INTEGER NOT NULL, `vibrationEnabled` INTEGER NOT NULL, `tutorialStep` INTEGER NOT NULL, `activeHeroId` TEXT NOT NULL, `shieldEndTimestamp` INTEGER NOT NULL, `guardEndTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Rows are keyed by a text id, so many rows can share the same typeName. Nothing in the
        // table makes a gridX and gridY pair unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `buildings` (`id` TEXT NOT NULL, `typeName` TEXT NOT NULL, `level` INTEGER NOT NULL, `gridX` INTEGER NOT NULL, `gridY` INTEGER NOT NULL, `upgradeEndTime` INTEGER NOT NULL, `uncollectedResource` INTEGER NOT NULL, `lastCollectedTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Each row is keyed by troopName, so a second row with the same name conflicts on the
        // primary key, and the outcome depends on the conflict strategy of the DAO call that
        // writes it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `troops` (`troopName` TEXT NOT NULL, `countInCamp` INTEGER NOT NULL, `inTrainingCount` INTEGER NOT NULL, `trainingEndTimestamp` INTEGER NOT NULL, `researchLevel` INTEGER NOT NULL, PRIMARY KEY(`troopName`))")
        // trophyChange is a plain INTEGER. SQLite integers are signed, so a negative change can be
        // stored. isDefense is an INTEGER flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `battle_logs` (`id` TEXT NOT NULL, `opponentName` TEXT NOT NULL, `stars` INTEGER NOT NULL, `destructionPercent` INTEGER NOT NULL, `goldLooted` INTEGER NOT NULL, `manaLooted` INTEGER NOT NULL, `trophyChange` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isDefense` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The text id is the only key, and no other index exists, so lookups by sender or
        // timestamp have no index to use.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `clan_messages` (`id` TEXT NOT NULL, `senderName` TEXT NOT NULL, `senderRole` TEXT NOT NULL, `text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isDonationRequest` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The schema has no CHECK tying currentProgress to targetProgress, so the table accepts
        // progress above the target or below zero.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `missions` (`id` TEXT NOT NULL, `titleKey` TEXT NOT NULL, `descKey` TEXT NOT NULL, `currentProgress` INTEGER NOT NULL, `targetProgress` INTEGER NOT NULL, `rewardGold` INTEGER NOT NULL, `rewardMana` INTEGER NOT NULL, `rewardCrystals` INTEGER NOT NULL, `isClaimed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // transactionId is the key, so writing the same transaction twice conflicts. balanceBefore
        // and balanceAfter are stored values, not computed ones. For example, a 500 balance with a
        // deltaAmount of -120 holds 380 afterwards only if the writer puts 380 in balanceAfter.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `currency_ledger` (`transactionId` TEXT NOT NULL, `currencyType` TEXT NOT NULL, `deltaAmount` INTEGER NOT NULL, `balanceBefore` INTEGER NOT NULL, `balanceAfter` INTEGER NOT NULL, `reason` TEXT NOT NULL, `referenceId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`transactionId`))")
        // commandId is the key. idempotencyKey and status are plain text with no unique index, so
        // the database itself does not reject two rows that carry the same idempotencyKey.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_commands` (`commandId` TEXT NOT NULL, `commandType` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `clientTimestamp` INTEGER NOT NULL, `idempotencyKey` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`commandId`))")
        // The integer slotIndex is itself the key, so each slot number holds at most one saved
        // layout. The whole building arrangement is one TEXT value in buildingsJson.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `layout_slots` (`slotIndex` INTEGER NOT NULL, `layoutName` TEXT NOT NULL, `isWarLayout` INTEGER NOT NULL, `buildingsJson` TEXT NOT NULL, `lastSavedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`slotIndex`))")
        // One row per heroId. village_state.activeHeroId holds a hero id too, but no foreign key
        // links the two tables, so SQLite does not check that the named hero has a row here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `hero_states` (`heroId` TEXT NOT NULL, `level` INTEGER NOT NULL, `currentHp` INTEGER NOT NULL, `recoveryEndTimestamp` INTEGER NOT NULL, PRIMARY KEY(`heroId`))")
        // This is the only table whose key SQLite assigns. AUTOINCREMENT gives each new row an id
        // larger than any the table has ever used, even after deletes, and keeps that counter in
        // sqlite_sequence. Each row stores three deltas and the three totals that follow from
        // them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `resource_ledger` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `commandId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `goldDelta` INTEGER NOT NULL, `essenceDelta` INTEGER NOT NULL, `gemsDelta` INTEGER NOT NULL, `resultingGold` INTEGER NOT NULL, `resultingEssence` INTEGER NOT NULL, `resultingGems` INTEGER NOT NULL, `reason` TEXT NOT NULL)")
        // The unique index allows each commandId at most once in resource_ledger. A second row for
        // the same commandId fails, or replaces the first, depending on the insert's conflict
        // strategy. The index name and its one ascending column must match the Index that
        // onValidateSchema expects.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_ledger_commandId` ON `resource_ledger` (`commandId`)")
        // A replay row keeps seed, initialBuildingsJson, commandsJson and finalHash together with
        // the result columns. seed and finalHash are INTEGER, which SQLite stores as signed values
        // of up to 64 bits.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `battle_replays` (`id` TEXT NOT NULL, `opponentName` TEXT NOT NULL, `seed` INTEGER NOT NULL, `initialBuildingsJson` TEXT NOT NULL, `commandsJson` TEXT NOT NULL, `finalHash` INTEGER NOT NULL, `stars` INTEGER NOT NULL, `destructionPercent` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The INTEGER id is the key, as in village_state. The claimed tiers and the claimed days
        // are each held in one TEXT column, so the database sees each as a single string, not as
        // separate rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `player_progression` (`id` INTEGER NOT NULL, `claimedSeasonTiersCsv` TEXT NOT NULL, `isPremiumSeasonPass` INTEGER NOT NULL, `lastDailyLoginEpochDay` INTEGER NOT NULL, `dailyLoginStreak` INTEGER NOT NULL, `claimedDailyDaysCsv` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Keyed by text id. Progress, target and rewardGems are independent INTEGER columns, and
        // isClaimed is an INTEGER flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `achievements` (`id` TEXT NOT NULL, `titleKey` TEXT NOT NULL, `currentProgress` INTEGER NOT NULL, `targetProgress` INTEGER NOT NULL, `rewardGems` INTEGER NOT NULL, `isClaimed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // One row per productId, so recording the same product again conflicts on the key.
        // isSimulated is an INTEGER flag kept with each purchase.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `store_entitlements` (`productId` TEXT NOT NULL, `title` TEXT NOT NULL, `purchaseTimestamp` INTEGER NOT NULL, `isSimulated` INTEGER NOT NULL, PRIMARY KEY(`productId`))")
        // Keyed by integer levelIndex. starsEarned, isUnlocked and rewardClaimed have no CHECK, so
        // any integer is accepted for each.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `campaign_progress` (`levelIndex` INTEGER NOT NULL, `starsEarned` INTEGER NOT NULL, `isUnlocked` INTEGER NOT NULL, `rewardClaimed` INTEGER NOT NULL, PRIMARY KEY(`levelIndex`))")
        // Thirteen columns keyed by text warId. state is free text, so the table accepts whatever
        // value the writer stores, and attacksUsed is not bounded by maxAttacks at this level.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `clan_wars` (`warId` TEXT NOT NULL, `state` TEXT NOT NULL, `playerStars` INTEGER NOT NULL, `enemyStars` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `warLootGold` INTEGER NOT NULL, `warLootEssence` INTEGER NOT NULL, `attacksUsed` INTEGER NOT NULL, `maxAttacks` INTEGER NOT NULL, `enemyClanName` TEXT NOT NULL, `garrisonDonated` INTEGER NOT NULL, `selectedWarBaseSlot` INTEGER NOT NULL, `baseStarsCsv` TEXT NOT NULL, PRIMARY KEY(`warId`))")
        // Room's own bookkeeping table. It is not among the 17 entity tables, so dropAllTables and
        // clearAllTables leave it in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed key 42 overwrites any earlier row, so the table keeps a
        // single identity row however many times this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26b4389dfe2e243372a50b829d55221b')")
      }

      // Room calls this when it falls back to destructive handling, then rebuilds the tables with
      // createAllTables, so all rows in the 17 tables are lost. IF EXISTS lets it run on a file
      // that lacks some of the tables.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `village_state`")
        connection.execSQL("DROP TABLE IF EXISTS `buildings`")
        connection.execSQL("DROP TABLE IF EXISTS `troops`")
        connection.execSQL("DROP TABLE IF EXISTS `battle_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `clan_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `missions`")
        connection.execSQL("DROP TABLE IF EXISTS `currency_ledger`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_commands`")
        connection.execSQL("DROP TABLE IF EXISTS `layout_slots`")
        connection.execSQL("DROP TABLE IF EXISTS `hero_states`")
        connection.execSQL("DROP TABLE IF EXISTS `resource_ledger`")
        connection.execSQL("DROP TABLE IF EXISTS `battle_replays`")
        connection.execSQL("DROP TABLE IF EXISTS `player_progression`")
        connection.execSQL("DROP TABLE IF EXISTS `achievements`")
        connection.execSQL("DROP TABLE IF EXISTS `store_entitlements`")
        connection.execSQL("DROP TABLE IF EXISTS `campaign_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `clan_wars`")
      }

      // Runs after createAllTables on a new file. It is empty, so every table starts with no rows,
      // including the singleton-style village_state and player_progression.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after any creation or migration. It sets up Room's change tracking on
      // this connection, so observers of the tables listed in createInvalidationTracker hear about
      // writes. Without it, observable queries would not refresh.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration and removes Room's full-text sync triggers so migrations can
      // alter tables. None of the tables here is a full-text table, which matches the empty
      // shadow-table map in createInvalidationTracker.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Runs after the migrations and the schema check have passed. It is empty, so no rows are
      // adjusted after an upgrade.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table, this builds the expected layout in code, reads the actual layout from the
      // connection and compares the two. Tables are checked one at a time in creation order, and
      // the first mismatch returns at once, so a failure names only that table even if later
      // tables also differ. When the result is false, Room stops the open with an error carrying
      // the message text.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // The columns sit in a map keyed by name, so insertion order does not affect the
        // comparison. Each Column gets its name, SQL type, not-null flag, position in the primary
        // key (0 when the column is not in the key), default value and origin.
        val _columnsVillageState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 marks id as the first and only primary key column. The NOT NULL from
        // createAllTables appears here as true, and the missing DEFAULT appears as null.
        _columnsVillageState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("citadelLevel", TableInfo.Column("citadelLevel", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("gold", TableInfo.Column("gold", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("mana", TableInfo.Column("mana", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("crystals", TableInfo.Column("crystals", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("clanMarks", TableInfo.Column("clanMarks", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("seasonTokens", TableInfo.Column("seasonTokens", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("trophies", TableInfo.Column("trophies", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("totalBuilders", TableInfo.Column("totalBuilders", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("language", TableInfo.Column("language", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("sfxEnabled", TableInfo.Column("sfxEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("musicEnabled", TableInfo.Column("musicEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("vibrationEnabled", TableInfo.Column("vibrationEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("tutorialStep", TableInfo.Column("tutorialStep", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("activeHeroId", TableInfo.Column("activeHeroId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("shieldEndTimestamp", TableInfo.Column("shieldEndTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVillageState.put("guardEndTimestamp", TableInfo.Column("guardEndTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The expected foreign-key and index sets are empty, so the table found on disk must have
        // none either. An index added by a migration without updating this set would fail the
        // check.
        val _foreignKeysVillageState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVillageState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVillageState: TableInfo = TableInfo("village_state", _columnsVillageState,
            _foreignKeysVillageState, _indicesVillageState)
        // read queries the open file for this table's columns, foreign keys and indices. A table
        // that is missing comes back with no columns, so it cannot equal the expected layout.
        val _existingVillageState: TableInfo = read(connection, "village_state")
        // The two TableInfo values are compared by name, columns, foreign keys and indices. One
        // differing column attribute, such as a dropped NOT NULL, is enough to fail.
        if (!_infoVillageState.equals(_existingVillageState)) {
          // Each trimMargin call removes the leading blank line and the text up to and including
          // each '|'. The message therefore becomes
          // "village_state(com.example.data.entity.VillageEntity).", a newline, " Expected:", a
          // newline, the expected layout, then a newline, " Found:", a newline and the found
          // layout.
          return ValidationResult(false,
              """
              |village_state(com.example.data.entity.VillageEntity).
              | Expected:
              |""".trimMargin() + _infoVillageState + """
              |
              | Found:
              |""".trimMargin() + _existingVillageState)
        }
        // Same check for buildings: eight columns, with only the text id at primary-key position
        // 1.
        val _columnsBuildings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBuildings.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("typeName", TableInfo.Column("typeName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("level", TableInfo.Column("level", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("gridX", TableInfo.Column("gridX", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("gridY", TableInfo.Column("gridY", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("upgradeEndTime", TableInfo.Column("upgradeEndTime", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("uncollectedResource", TableInfo.Column("uncollectedResource",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBuildings.put("lastCollectedTime", TableInfo.Column("lastCollectedTime", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBuildings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBuildings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBuildings: TableInfo = TableInfo("buildings", _columnsBuildings,
            _foreignKeysBuildings, _indicesBuildings)
        val _existingBuildings: TableInfo = read(connection, "buildings")
        if (!_infoBuildings.equals(_existingBuildings)) {
          return ValidationResult(false,
              """
              |buildings(com.example.data.entity.BuildingEntity).
              | Expected:
              |""".trimMargin() + _infoBuildings + """
              |
              | Found:
              |""".trimMargin() + _existingBuildings)
        }
        // Here troopName, not an id column, holds primary-key position 1, matching PRIMARY
        // KEY(troopName) in createAllTables.
        val _columnsTroops: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTroops.put("troopName", TableInfo.Column("troopName", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTroops.put("countInCamp", TableInfo.Column("countInCamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTroops.put("inTrainingCount", TableInfo.Column("inTrainingCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroops.put("trainingEndTimestamp", TableInfo.Column("trainingEndTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroops.put("researchLevel", TableInfo.Column("researchLevel", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTroops: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTroops: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTroops: TableInfo = TableInfo("troops", _columnsTroops, _foreignKeysTroops,
            _indicesTroops)
        val _existingTroops: TableInfo = read(connection, "troops")
        if (!_infoTroops.equals(_existingTroops)) {
          return ValidationResult(false,
              """
              |troops(com.example.data.entity.TroopEntity).
              | Expected:
              |""".trimMargin() + _infoTroops + """
              |
              | Found:
              |""".trimMargin() + _existingTroops)
        }
        // Nine columns keyed by the text id. isDefense is expected as INTEGER, like every flag in
        // this schema.
        val _columnsBattleLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBattleLogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("opponentName", TableInfo.Column("opponentName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("stars", TableInfo.Column("stars", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("destructionPercent", TableInfo.Column("destructionPercent",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("goldLooted", TableInfo.Column("goldLooted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("manaLooted", TableInfo.Column("manaLooted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("trophyChange", TableInfo.Column("trophyChange", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleLogs.put("isDefense", TableInfo.Column("isDefense", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBattleLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBattleLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBattleLogs: TableInfo = TableInfo("battle_logs", _columnsBattleLogs,
            _foreignKeysBattleLogs, _indicesBattleLogs)
        val _existingBattleLogs: TableInfo = read(connection, "battle_logs")
        if (!_infoBattleLogs.equals(_existingBattleLogs)) {
          return ValidationResult(false,
              """
              |battle_logs(com.example.data.entity.BattleLogEntity).
              | Expected:
              |""".trimMargin() + _infoBattleLogs + """
              |
              | Found:
              |""".trimMargin() + _existingBattleLogs)
        }
        // Six columns. The text id is the key, and both sender fields and the message text must be
        // NOT NULL TEXT.
        val _columnsClanMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClanMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanMessages.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanMessages.put("senderRole", TableInfo.Column("senderRole", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanMessages.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanMessages.put("isDonationRequest", TableInfo.Column("isDonationRequest", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClanMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClanMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClanMessages: TableInfo = TableInfo("clan_messages", _columnsClanMessages,
            _foreignKeysClanMessages, _indicesClanMessages)
        val _existingClanMessages: TableInfo = read(connection, "clan_messages")
        if (!_infoClanMessages.equals(_existingClanMessages)) {
          return ValidationResult(false,
              """
              |clan_messages(com.example.data.entity.ClanMessageEntity).
              | Expected:
              |""".trimMargin() + _infoClanMessages + """
              |
              | Found:
              |""".trimMargin() + _existingClanMessages)
        }
        // Nine columns keyed by the text id. The three reward columns and both progress columns
        // are all expected as NOT NULL INTEGER.
        val _columnsMissions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMissions.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("titleKey", TableInfo.Column("titleKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("descKey", TableInfo.Column("descKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("currentProgress", TableInfo.Column("currentProgress", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("targetProgress", TableInfo.Column("targetProgress", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("rewardGold", TableInfo.Column("rewardGold", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("rewardMana", TableInfo.Column("rewardMana", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("rewardCrystals", TableInfo.Column("rewardCrystals", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMissions.put("isClaimed", TableInfo.Column("isClaimed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMissions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMissions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMissions: TableInfo = TableInfo("missions", _columnsMissions, _foreignKeysMissions,
            _indicesMissions)
        val _existingMissions: TableInfo = read(connection, "missions")
        if (!_infoMissions.equals(_existingMissions)) {
          return ValidationResult(false,
              """
              |missions(com.example.data.entity.MissionEntity).
              | Expected:
              |""".trimMargin() + _infoMissions + """
              |
              | Found:
              |""".trimMargin() + _existingMissions)
        }
        // transactionId takes primary-key position 1, and the other seven columns take position 0.
        val _columnsCurrencyLedger: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCurrencyLedger.put("transactionId", TableInfo.Column("transactionId", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("currencyType", TableInfo.Column("currencyType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("deltaAmount", TableInfo.Column("deltaAmount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("balanceBefore", TableInfo.Column("balanceBefore", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("balanceAfter", TableInfo.Column("balanceAfter", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("referenceId", TableInfo.Column("referenceId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrencyLedger.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCurrencyLedger: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCurrencyLedger: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCurrencyLedger: TableInfo = TableInfo("currency_ledger", _columnsCurrencyLedger,
            _foreignKeysCurrencyLedger, _indicesCurrencyLedger)
        val _existingCurrencyLedger: TableInfo = read(connection, "currency_ledger")
        if (!_infoCurrencyLedger.equals(_existingCurrencyLedger)) {
          return ValidationResult(false,
              """
              |currency_ledger(com.example.data.entity.CurrencyLedgerEntity).
              | Expected:
              |""".trimMargin() + _infoCurrencyLedger + """
              |
              | Found:
              |""".trimMargin() + _existingCurrencyLedger)
        }
        // Six columns keyed by commandId. No index is expected on idempotencyKey, so one present
        // in the file would fail this check.
        val _columnsOfflineCommands: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOfflineCommands.put("commandId", TableInfo.Column("commandId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCommands.put("commandType", TableInfo.Column("commandType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCommands.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCommands.put("clientTimestamp", TableInfo.Column("clientTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCommands.put("idempotencyKey", TableInfo.Column("idempotencyKey", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineCommands.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineCommands: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineCommands: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineCommands: TableInfo = TableInfo("offline_commands", _columnsOfflineCommands,
            _foreignKeysOfflineCommands, _indicesOfflineCommands)
        val _existingOfflineCommands: TableInfo = read(connection, "offline_commands")
        if (!_infoOfflineCommands.equals(_existingOfflineCommands)) {
          return ValidationResult(false,
              """
              |offline_commands(com.example.data.entity.OfflineCommandEntity).
              | Expected:
              |""".trimMargin() + _infoOfflineCommands + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineCommands)
        }
        // The key is the INTEGER slotIndex, so an older file whose slot key had another type would
        // fail here.
        val _columnsLayoutSlots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLayoutSlots.put("slotIndex", TableInfo.Column("slotIndex", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLayoutSlots.put("layoutName", TableInfo.Column("layoutName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLayoutSlots.put("isWarLayout", TableInfo.Column("isWarLayout", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLayoutSlots.put("buildingsJson", TableInfo.Column("buildingsJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLayoutSlots.put("lastSavedTimestamp", TableInfo.Column("lastSavedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLayoutSlots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLayoutSlots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLayoutSlots: TableInfo = TableInfo("layout_slots", _columnsLayoutSlots,
            _foreignKeysLayoutSlots, _indicesLayoutSlots)
        val _existingLayoutSlots: TableInfo = read(connection, "layout_slots")
        if (!_infoLayoutSlots.equals(_existingLayoutSlots)) {
          return ValidationResult(false,
              """
              |layout_slots(com.example.data.entity.LayoutSlotEntity).
              | Expected:
              |""".trimMargin() + _infoLayoutSlots + """
              |
              | Found:
              |""".trimMargin() + _existingLayoutSlots)
        }
        // Four columns, with the text heroId as the key.
        val _columnsHeroStates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHeroStates.put("heroId", TableInfo.Column("heroId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHeroStates.put("level", TableInfo.Column("level", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHeroStates.put("currentHp", TableInfo.Column("currentHp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHeroStates.put("recoveryEndTimestamp", TableInfo.Column("recoveryEndTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHeroStates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHeroStates: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHeroStates: TableInfo = TableInfo("hero_states", _columnsHeroStates,
            _foreignKeysHeroStates, _indicesHeroStates)
        val _existingHeroStates: TableInfo = read(connection, "hero_states")
        if (!_infoHeroStates.equals(_existingHeroStates)) {
          return ValidationResult(false,
              """
              |hero_states(com.example.data.entity.HeroEntity).
              | Expected:
              |""".trimMargin() + _infoHeroStates + """
              |
              | Found:
              |""".trimMargin() + _existingHeroStates)
        }
        // The AUTOINCREMENT id is checked only as an INTEGER, not-null column at primary-key
        // position 1. The AUTOINCREMENT keyword is not among the compared attributes.
        val _columnsResourceLedger: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsResourceLedger.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("commandId", TableInfo.Column("commandId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("goldDelta", TableInfo.Column("goldDelta", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("essenceDelta", TableInfo.Column("essenceDelta", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("gemsDelta", TableInfo.Column("gemsDelta", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("resultingGold", TableInfo.Column("resultingGold", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("resultingEssence", TableInfo.Column("resultingEssence", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("resultingGems", TableInfo.Column("resultingGems", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceLedger.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysResourceLedger: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesResourceLedger: MutableSet<TableInfo.Index> = mutableSetOf()
        // This is the only index any table expects. Its name, unique flag, column list and order
        // list must all match what read finds. Renaming the index in createAllTables without
        // changing it here fails validation, and so does dropping its UNIQUE.
        _indicesResourceLedger.add(TableInfo.Index("index_resource_ledger_commandId", true,
            listOf("commandId"), listOf("ASC")))
        val _infoResourceLedger: TableInfo = TableInfo("resource_ledger", _columnsResourceLedger,
            _foreignKeysResourceLedger, _indicesResourceLedger)
        val _existingResourceLedger: TableInfo = read(connection, "resource_ledger")
        if (!_infoResourceLedger.equals(_existingResourceLedger)) {
          return ValidationResult(false,
              """
              |resource_ledger(com.example.data.entity.ResourceLedgerEntity).
              | Expected:
              |""".trimMargin() + _infoResourceLedger + """
              |
              | Found:
              |""".trimMargin() + _existingResourceLedger)
        }
        // Nine columns keyed by the text id. The two JSON columns are checked only as NOT NULL
        // TEXT.
        val _columnsBattleReplays: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBattleReplays.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("opponentName", TableInfo.Column("opponentName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("seed", TableInfo.Column("seed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("initialBuildingsJson", TableInfo.Column("initialBuildingsJson",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("commandsJson", TableInfo.Column("commandsJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("finalHash", TableInfo.Column("finalHash", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("stars", TableInfo.Column("stars", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("destructionPercent", TableInfo.Column("destructionPercent",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBattleReplays.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBattleReplays: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBattleReplays: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBattleReplays: TableInfo = TableInfo("battle_replays", _columnsBattleReplays,
            _foreignKeysBattleReplays, _indicesBattleReplays)
        val _existingBattleReplays: TableInfo = read(connection, "battle_replays")
        if (!_infoBattleReplays.equals(_existingBattleReplays)) {
          return ValidationResult(false,
              """
              |battle_replays(com.example.data.entity.BattleReplayEntity).
              | Expected:
              |""".trimMargin() + _infoBattleReplays + """
              |
              | Found:
              |""".trimMargin() + _existingBattleReplays)
        }
        // The INTEGER id sits at position 1, as in village_state. The two Csv columns are checked
        // only for type TEXT and not-null; their contents are never inspected.
        val _columnsPlayerProgression: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlayerProgression.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayerProgression.put("claimedSeasonTiersCsv",
            TableInfo.Column("claimedSeasonTiersCsv", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayerProgression.put("isPremiumSeasonPass",
            TableInfo.Column("isPremiumSeasonPass", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayerProgression.put("lastDailyLoginEpochDay",
            TableInfo.Column("lastDailyLoginEpochDay", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayerProgression.put("dailyLoginStreak", TableInfo.Column("dailyLoginStreak",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayerProgression.put("claimedDailyDaysCsv", TableInfo.Column("claimedDailyDaysCsv",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlayerProgression: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlayerProgression: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlayerProgression: TableInfo = TableInfo("player_progression",
            _columnsPlayerProgression, _foreignKeysPlayerProgression, _indicesPlayerProgression)
        val _existingPlayerProgression: TableInfo = read(connection, "player_progression")
        if (!_infoPlayerProgression.equals(_existingPlayerProgression)) {
          return ValidationResult(false,
              """
              |player_progression(com.example.data.entity.PlayerProgressionEntity).
              | Expected:
              |""".trimMargin() + _infoPlayerProgression + """
              |
              | Found:
              |""".trimMargin() + _existingPlayerProgression)
        }
        // Six columns keyed by the text id.
        val _columnsAchievements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAchievements.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAchievements.put("titleKey", TableInfo.Column("titleKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAchievements.put("currentProgress", TableInfo.Column("currentProgress", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAchievements.put("targetProgress", TableInfo.Column("targetProgress", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAchievements.put("rewardGems", TableInfo.Column("rewardGems", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAchievements.put("isClaimed", TableInfo.Column("isClaimed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAchievements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAchievements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAchievements: TableInfo = TableInfo("achievements", _columnsAchievements,
            _foreignKeysAchievements, _indicesAchievements)
        val _existingAchievements: TableInfo = read(connection, "achievements")
        if (!_infoAchievements.equals(_existingAchievements)) {
          return ValidationResult(false,
              """
              |achievements(com.example.data.entity.AchievementEntity).
              | Expected:
              |""".trimMargin() + _infoAchievements + """
              |
              | Found:
              |""".trimMargin() + _existingAchievements)
        }
        // Four columns, with productId as the key.
        val _columnsStoreEntitlements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStoreEntitlements.put("productId", TableInfo.Column("productId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreEntitlements.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreEntitlements.put("purchaseTimestamp", TableInfo.Column("purchaseTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStoreEntitlements.put("isSimulated", TableInfo.Column("isSimulated", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStoreEntitlements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStoreEntitlements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStoreEntitlements: TableInfo = TableInfo("store_entitlements",
            _columnsStoreEntitlements, _foreignKeysStoreEntitlements, _indicesStoreEntitlements)
        val _existingStoreEntitlements: TableInfo = read(connection, "store_entitlements")
        if (!_infoStoreEntitlements.equals(_existingStoreEntitlements)) {
          return ValidationResult(false,
              """
              |store_entitlements(com.example.data.entity.StoreEntitlementEntity).
              | Expected:
              |""".trimMargin() + _infoStoreEntitlements + """
              |
              | Found:
              |""".trimMargin() + _existingStoreEntitlements)
        }
        // Four columns keyed by the INTEGER levelIndex.
        val _columnsCampaignProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCampaignProgress.put("levelIndex", TableInfo.Column("levelIndex", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignProgress.put("starsEarned", TableInfo.Column("starsEarned", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignProgress.put("isUnlocked", TableInfo.Column("isUnlocked", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignProgress.put("rewardClaimed", TableInfo.Column("rewardClaimed", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCampaignProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCampaignProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCampaignProgress: TableInfo = TableInfo("campaign_progress",
            _columnsCampaignProgress, _foreignKeysCampaignProgress, _indicesCampaignProgress)
        val _existingCampaignProgress: TableInfo = read(connection, "campaign_progress")
        if (!_infoCampaignProgress.equals(_existingCampaignProgress)) {
          return ValidationResult(false,
              """
              |campaign_progress(com.example.data.entity.CampaignProgressEntity).
              | Expected:
              |""".trimMargin() + _infoCampaignProgress + """
              |
              | Found:
              |""".trimMargin() + _existingCampaignProgress)
        }
        // Thirteen columns keyed by warId. clan_wars is the last table checked, so a mismatch here
        // is reported only when all 16 earlier tables matched.
        val _columnsClanWars: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClanWars.put("warId", TableInfo.Column("warId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("state", TableInfo.Column("state", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("playerStars", TableInfo.Column("playerStars", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("enemyStars", TableInfo.Column("enemyStars", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("warLootGold", TableInfo.Column("warLootGold", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("warLootEssence", TableInfo.Column("warLootEssence", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("attacksUsed", TableInfo.Column("attacksUsed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("maxAttacks", TableInfo.Column("maxAttacks", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("enemyClanName", TableInfo.Column("enemyClanName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("garrisonDonated", TableInfo.Column("garrisonDonated", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("selectedWarBaseSlot", TableInfo.Column("selectedWarBaseSlot", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClanWars.put("baseStarsCsv", TableInfo.Column("baseStarsCsv", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClanWars: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClanWars: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClanWars: TableInfo = TableInfo("clan_wars", _columnsClanWars, _foreignKeysClanWars,
            _indicesClanWars)
        val _existingClanWars: TableInfo = read(connection, "clan_wars")
        if (!_infoClanWars.equals(_existingClanWars)) {
          return ValidationResult(false,
              """
              |clan_wars(com.example.data.entity.ClanWarEntity).
              | Expected:
              |""".trimMargin() + _infoClanWars + """
              |
              | Found:
              |""".trimMargin() + _existingClanWars)
        }
        // Reached only when all 17 tables matched. A true result with no message lets the open go
        // on.
        return ValidationResult(true, null)
      }
    }
    // The delegate is returned to Room, which keeps it and calls its methods in the open sequence
    // described above.
    return _openDelegate
  }

  /**
   * The tracker watches writes to the 17 listed tables, and observers can only watch tables named
   * here. Both maps are empty because the schema declares no full-text shadow tables and no views.
   * A new table must be added to this list for observers of it to work.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "village_state", "buildings",
        "troops", "battle_logs", "clan_messages", "missions", "currency_ledger", "offline_commands",
        "layout_slots", "hero_states", "resource_ledger", "battle_replays", "player_progression",
        "achievements", "store_entitlements", "campaign_progress", "clan_wars")
  }

  /**
   * Deletes every row from the 17 tables but keeps the tables, their indices and
   * room_master_table. The false argument tells performClear that no foreign keys need deferring,
   * which matches a schema with none. The AUTOINCREMENT counter for resource_ledger lives in
   * sqlite_sequence, which is not cleared. If the last id was 57, the first row after a clear gets
   * 58.
   */
  public override fun clearAllTables() {
    super.performClear(false, "village_state", "buildings", "troops", "battle_logs", "clan_messages",
        "missions", "currency_ledger", "offline_commands", "layout_slots", "hero_states",
        "resource_ledger", "battle_replays", "player_progression", "achievements",
        "store_entitlements", "campaign_progress", "clan_wars")
  }

  /**
   * Builds a map from each of the 17 DAO interfaces to the converter classes its implementation
   * reports. Room reads this map when building the database to check that every converter instance
   * the DAOs need was given to the builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(VillageDao::class, VillageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BuildingDao::class, BuildingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TroopDao::class, TroopDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BattleLogDao::class, BattleLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClanDao::class, ClanDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MissionDao::class, MissionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CurrencyLedgerDao::class, CurrencyLedgerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OfflineCommandDao::class, OfflineCommandDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LayoutSlotDao::class, LayoutSlotDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HeroDao::class, HeroDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ResourceLedgerDao::class, ResourceLedgerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BattleReplayDao::class, BattleReplayDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlayerProgressionDao::class, PlayerProgressionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AchievementDao::class, AchievementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StoreEntitlementDao::class, StoreEntitlementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CampaignProgressDao::class, CampaignProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClanWarDao::class, ClanWarDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes are required. This is consistent with
   * createAutoMigrations returning no migrations.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations, so this class provides no path from an older version to 10.
   * Upgrades rely on the migrations or fallback set on the builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns its field's lazy value. The first call on any thread builds the DAO, and
   * every later call returns that same object.
   */
  public override fun villageDao(): VillageDao = _villageDao.value

  public override fun buildingDao(): BuildingDao = _buildingDao.value

  public override fun troopDao(): TroopDao = _troopDao.value

  public override fun battleLogDao(): BattleLogDao = _battleLogDao.value

  public override fun clanDao(): ClanDao = _clanDao.value

  public override fun missionDao(): MissionDao = _missionDao.value

  public override fun currencyLedgerDao(): CurrencyLedgerDao = _currencyLedgerDao.value

  public override fun offlineCommandDao(): OfflineCommandDao = _offlineCommandDao.value

  public override fun layoutSlotDao(): LayoutSlotDao = _layoutSlotDao.value

  public override fun heroDao(): HeroDao = _heroDao.value

  public override fun resourceLedgerDao(): ResourceLedgerDao = _resourceLedgerDao.value

  public override fun battleReplayDao(): BattleReplayDao = _battleReplayDao.value

  public override fun playerProgressionDao(): PlayerProgressionDao = _playerProgressionDao.value

  public override fun achievementDao(): AchievementDao = _achievementDao.value

  public override fun storeEntitlementDao(): StoreEntitlementDao = _storeEntitlementDao.value

  public override fun campaignProgressDao(): CampaignProgressDao = _campaignProgressDao.value

  /**
   * The last of the 17 accessors. Each lazy field above is read by exactly one of them.
   */
  public override fun clanWarDao(): ClanWarDao = _clanWarDao.value
}
