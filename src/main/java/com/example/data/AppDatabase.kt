/*
 * Declares the Room database for the game's persisted tables and hands out one shared instance per
 * process. Room's generated subclass implements the abstract DAO accessors. The companion keeps a
 * volatile singleton that getDatabase builds lazily under a lock, and it registers a chain of
 * hand-written migrations. The chain carries an on-disk schema from version 4 to version 10, one
 * step at a time. Room validates the schema after migrating, so each migration must leave its
 * tables exactly as the entity classes describe them at that version.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.data.dao.AchievementDao
import com.example.data.dao.BattleLogDao
import com.example.data.dao.BattleReplayDao
import com.example.data.dao.BuildingDao
import com.example.data.dao.CampaignProgressDao
import com.example.data.dao.ClanDao
import com.example.data.dao.ClanWarDao
import com.example.data.dao.CurrencyLedgerDao
import com.example.data.dao.HeroDao
import com.example.data.dao.LayoutSlotDao
import com.example.data.dao.MissionDao
import com.example.data.dao.OfflineCommandDao
import com.example.data.dao.PlayerProgressionDao
import com.example.data.dao.ResourceLedgerDao
import com.example.data.dao.StoreEntitlementDao
import com.example.data.dao.TroopDao
import com.example.data.dao.VillageDao
import com.example.data.entity.*

@Database(
    entities = [
        VillageEntity::class,
        TroopEntity::class,
        BuildingEntity::class,
        BattleLogEntity::class,
        HeroEntity::class,
        MissionEntity::class,
        LayoutSlotEntity::class,
        ClanWarEntity::class,
        ResourceLedgerEntity::class,
        BattleReplayEntity::class,
        PlayerProgressionEntity::class,
        AchievementEntity::class,
        StoreEntitlementEntity::class,
        CampaignProgressEntity::class,
        OfflineCommandEntity::class,
        ClanMessageEntity::class,
        CurrencyLedgerEntity::class
    ],
    version = 10,
    exportSchema = false
)
/**
 * The version 10 here must equal the end version of the last registered migration. Raising it
 * needs a new Migration from 10 listed in getDatabase. Without one, Room refuses to open an
 * existing version-10 file, because only downgrades fall back to dropping tables.
 */
abstract class AppDatabase : RoomDatabase() {
    // Each accessor returns a DAO bound to this database instance, so DAOs taken from the one
    // getDatabase result share its connection and transactions.
    abstract fun villageDao(): VillageDao
    abstract fun troopDao(): TroopDao
    abstract fun buildingDao(): BuildingDao
    abstract fun battleLogDao(): BattleLogDao
    abstract fun heroDao(): HeroDao
    abstract fun missionDao(): MissionDao
    abstract fun layoutSlotDao(): LayoutSlotDao
    abstract fun clanWarDao(): ClanWarDao
    abstract fun currencyLedgerDao(): CurrencyLedgerDao
    abstract fun resourceLedgerDao(): ResourceLedgerDao
    abstract fun battleReplayDao(): BattleReplayDao
    abstract fun playerProgressionDao(): PlayerProgressionDao
    abstract fun storeEntitlementDao(): StoreEntitlementDao
    abstract fun campaignProgressDao(): CampaignProgressDao
    abstract fun offlineCommandDao(): OfflineCommandDao
    abstract fun clanDao(): ClanDao
    abstract fun achievementDao(): AchievementDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * SQLite rejects adding a NOT NULL column without a DEFAULT, so both new village_state
         * columns carry one, and that default fills every existing row.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `village_state` ADD COLUMN `tutorialStep` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `village_state` ADD COLUMN `activeHeroId` TEXT NOT NULL DEFAULT 'hero_valerius'")
                // layout_slots is keyed by slotIndex, so a second row with the same index violates
                // the primary key. isWarLayout is stored as INTEGER 0 or 1, and the layout itself
                // is kept as JSON text in buildingsJson.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `layout_slots` (
                        `slotIndex` INTEGER NOT NULL,
                        `layoutName` TEXT NOT NULL,
                        `isWarLayout` INTEGER NOT NULL,
                        `buildingsJson` TEXT NOT NULL,
                        `lastSavedTimestamp` INTEGER NOT NULL,
                        PRIMARY KEY(`slotIndex`)
                    )
                    """.trimIndent()
                )
                // These DEFAULT clauses only take effect for raw SQL inserts that omit the column,
                // because Room-generated inserts supply every entity field.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `hero_states` (
                        `heroId` TEXT NOT NULL,
                        `level` INTEGER NOT NULL DEFAULT 1,
                        `currentHp` INTEGER NOT NULL DEFAULT 100,
                        `recoveryEndTimestamp` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`heroId`)
                    )
                    """.trimIndent()
                )
            }
        }

        /**
         * Creates the resource ledger: one row per applied command, holding the gold, essence and
         * gem deltas together with the resulting balances.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `resource_ledger` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `commandId` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `goldDelta` INTEGER NOT NULL,
                        `essenceDelta` INTEGER NOT NULL,
                        `gemsDelta` INTEGER NOT NULL,
                        `resultingGold` INTEGER NOT NULL,
                        `resultingEssence` INTEGER NOT NULL,
                        `resultingGems` INTEGER NOT NULL,
                        `reason` TEXT NOT NULL
                    )
                    """.trimIndent()
                )
                // The unique index on commandId makes a second insert with the same command id
                // fail or be ignored, depending on the DAO's conflict strategy, so one command
                // cannot be recorded twice. The index name follows Room's index_table_column
                // pattern, which schema validation compares.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_resource_ledger_commandId` ON `resource_ledger` (`commandId`)")
            }
        }

        /**
         * Adds two end timestamps to village_state, and existing rows receive 0 for both.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `village_state` ADD COLUMN `shieldEndTimestamp` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `village_state` ADD COLUMN `guardEndTimestamp` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Creates five tables in one step, so a version-7 file gains battle replays, player
         * progression, achievements, store entitlements and campaign progress all at once.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The id is a TEXT primary key rather than an autoincrement, so the writer must
                // supply a unique id for each replay.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `battle_replays` (
                        `id` TEXT NOT NULL PRIMARY KEY,
                        `opponentName` TEXT NOT NULL,
                        `seed` INTEGER NOT NULL,
                        `initialBuildingsJson` TEXT NOT NULL,
                        `commandsJson` TEXT NOT NULL,
                        `finalHash` INTEGER NOT NULL,
                        `stars` INTEGER NOT NULL,
                        `destructionPercent` INTEGER NOT NULL,
                        `timestamp` INTEGER NOT NULL
                    )
                    """.trimIndent()
                )
                // The claimed-tier and claimed-day lists are stored as delimited text defaulting
                // to '', and the two flags and counters default to 0.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `player_progression` (
                        `id` INTEGER NOT NULL PRIMARY KEY,
                        `claimedSeasonTiersCsv` TEXT NOT NULL DEFAULT '',
                        `isPremiumSeasonPass` INTEGER NOT NULL DEFAULT 0,
                        `lastDailyLoginEpochDay` INTEGER NOT NULL DEFAULT 0,
                        `dailyLoginStreak` INTEGER NOT NULL DEFAULT 0,
                        `claimedDailyDaysCsv` TEXT NOT NULL DEFAULT ''
                    )
                    """.trimIndent()
                )
                // Booleans such as isClaimed are INTEGER 0 or 1, matching how Room maps Kotlin
                // Boolean fields.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `achievements` (
                        `id` TEXT NOT NULL PRIMARY KEY,
                        `titleKey` TEXT NOT NULL,
                        `currentProgress` INTEGER NOT NULL DEFAULT 0,
                        `targetProgress` INTEGER NOT NULL DEFAULT 1,
                        `rewardGems` INTEGER NOT NULL DEFAULT 10,
                        `isClaimed` INTEGER NOT NULL DEFAULT 0
                    )
                    """.trimIndent()
                )
                // isSimulated defaults to 1, so a row inserted by raw SQL without that column
                // reads as simulated.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `store_entitlements` (
                        `productId` TEXT NOT NULL PRIMARY KEY,
                        `title` TEXT NOT NULL,
                        `purchaseTimestamp` INTEGER NOT NULL,
                        `isSimulated` INTEGER NOT NULL DEFAULT 1
                    )
                    """.trimIndent()
                )
                // campaign_progress holds one row per levelIndex, and isUnlocked and rewardClaimed
                // start at 0, meaning false.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `campaign_progress` (
                        `levelIndex` INTEGER NOT NULL PRIMARY KEY,
                        `starsEarned` INTEGER NOT NULL DEFAULT 0,
                        `isUnlocked` INTEGER NOT NULL DEFAULT 0,
                        `rewardClaimed` INTEGER NOT NULL DEFAULT 0
                    )
                    """.trimIndent()
                )
            }
        }

        /**
         * Creates clan_wars with defaults for attacksUsed (0), maxAttacks (2) and the enemy clan
         * name. MIGRATION_9_10 later extends the table, so a version-8 file reaches the full shape
         * only after both steps run.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `clan_wars` (
                        `warId` TEXT NOT NULL PRIMARY KEY,
                        `state` TEXT NOT NULL,
                        `playerStars` INTEGER NOT NULL,
                        `enemyStars` INTEGER NOT NULL,
                        `endTime` INTEGER NOT NULL,
                        `warLootGold` INTEGER NOT NULL,
                        `warLootEssence` INTEGER NOT NULL,
                        `attacksUsed` INTEGER NOT NULL DEFAULT 0,
                        `enemyClanName` TEXT NOT NULL DEFAULT 'Dread Legion',
                        `maxAttacks` INTEGER NOT NULL DEFAULT 2
                    )
                    """.trimIndent()
                )
            }
        }

        /**
         * The clan war screen's garrison, chosen war base slot and stars per enemy base.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            // Existing war rows take the defaults: garrisonDonated 0, selectedWarBaseSlot 1 and an
            // empty baseStarsCsv.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `clan_wars` ADD COLUMN `garrisonDonated` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `clan_wars` ADD COLUMN `selectedWarBaseSlot` INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE `clan_wars` ADD COLUMN `baseStarsCsv` TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Uses double-checked locking. The first read skips the lock once an instance exists, and
         * only the first caller through the lock builds the database. applicationContext is passed
         * so the singleton never holds a shorter-lived context such as an Activity.
         */
        fun getDatabase(context: Context): AppDatabase {
            val instance = INSTANCE
            if (instance != null) {
                return instance
            }
            return synchronized(this) {
                // A thread that waited for the lock returns the instance the first one built.
                INSTANCE?.let { return it }
                // Room upgrades an older file by chaining these steps. For example, a version-7
                // file runs 7→8, 8→9 and then 9→10. A file newer than 10 has its tables dropped
                // and recreated, which loses its data.
                val built = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "kingdoms_forge_database"
                )
                    .addMigrations(
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10
                    )
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .build()
                // INSTANCE is assigned only after build() returns, so a throwing build leaves it
                // null and the next call tries again. Later calls take the unlocked fast path.
                INSTANCE = built
                built
            }
        }
    }
}
