/*
 * Gives the game one data entry point over db. It exposes each table as a Flow from the DAOs,
 * seeds a new save, and moves every suspend call onto the IO dispatcher. initializeIfEmpty checks
 * only for the village row, and only when that row is missing does it insert the village,
 * buildings, troops, missions, clan messages, achievements, campaign levels and progression.
 * Tester builds seed larger values in several of these tables. Mission rewards and queued offline
 * commands go through the shared ResourceManager rather than the village row. The tutorial and
 * hero setters read the current village with first() and write back a copy, so they change one
 * field on the latest snapshot.
 */
package com.example.data

import com.example.data.entity.AchievementEntity
import com.example.data.entity.BattleLogEntity
import com.example.data.entity.BattleReplayEntity
import com.example.data.entity.BuildingEntity
import com.example.data.entity.CampaignProgressEntity
import com.example.data.entity.ClanMessageEntity
import com.example.data.entity.ClanWarEntity
import com.example.data.entity.HeroEntity
import com.example.data.entity.LayoutSlotEntity
import com.example.data.entity.MissionEntity
import com.example.data.entity.PlayerProgressionEntity
import com.example.data.entity.ResourceLedgerEntity
import com.example.data.entity.StoreEntitlementEntity
import com.example.data.entity.TroopEntity
import com.example.data.entity.VillageEntity
import com.example.model.TroopType
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

import almevio.shaking.game.BuildConfig

/**
 * db is internal, so other code in the same module can reach the DAOs directly as well as through
 * these methods.
 */
class GameRepository(internal val db: AppDatabase) {

    // Expose streams
    val villageFlow: Flow<VillageEntity?> = db.villageDao().getVillage()
    /**
     * Each stream property is built once, when the repository is constructed, and every collector
     * of a property shares that one Flow object from its DAO.
     */
    val buildingsFlow: Flow<List<BuildingEntity>> = db.buildingDao().getAllBuildings()
    val troopsFlow: Flow<List<TroopEntity>> = db.troopDao().getAllTroops()
    val battleLogsFlow: Flow<List<BattleLogEntity>> = db.battleLogDao().getAllBattleLogs()
    val clanMessagesFlow: Flow<List<ClanMessageEntity>> = db.clanDao().getAllMessages()
    val missionsFlow: Flow<List<MissionEntity>> = db.missionDao().getAllMissions()
    val layoutSlotsFlow: Flow<List<LayoutSlotEntity>> = db.layoutSlotDao().getAllLayoutSlots()
    val heroesFlow: Flow<List<HeroEntity>> = db.heroDao().getAllHeroes()
    val battleReplaysFlow: Flow<List<BattleReplayEntity>> = db.battleReplayDao().getAllReplays()
    val progressionFlow: Flow<PlayerProgressionEntity?> = db.playerProgressionDao().getProgression()
    val achievementsFlow: Flow<List<AchievementEntity>> = db.achievementDao().getAllAchievements()
    val entitlementsFlow: Flow<List<StoreEntitlementEntity>> = db.storeEntitlementDao().getAllEntitlements()
    val campaignProgressFlow: Flow<List<CampaignProgressEntity>> = db.campaignProgressDao().getAllCampaignProgress()

    // Resource ledger
    val resourceManager = ResourceManager(db)
    /**
     * Kotlin runs property initializers from top to bottom, so this line depends on
     * resourceManager being declared above it.
     */
    val resourceLedgerFlow: Flow<List<ResourceLedgerEntity>> = resourceManager.getLedgerStream()

    // Clan wars flow
    val activeClanWarFlow: Flow<ClanWarEntity?> = db.clanWarDao().getActiveWar()

    /**
     * The village row alone decides whether seeding runs: if it exists, no other table is checked
     * or filled, even if some are empty.
     */
    suspend fun initializeIfEmpty() = withContext(Dispatchers.IO) {
        // first() takes the current emission of the village stream and stops collecting, which
        // turns the stream into a single read.
        val existingVillage = db.villageDao().getVillage().first()
        if (existingVillage == null) {
            // Create Initial Village Stats
            val initialVillage = if (BuildConfig.TESTER_MODE) {
                // Tester values are far above normal play.
                VillageEntity(
                    id = 1,
                    citadelLevel = 10,
                    gold = 999_999_999,
                    mana = 999_999_999,
                    crystals = 999_999,
                    trophies = 5000,
                    language = "en"
                )
            } else {
                VillageEntity(
                    id = 1,
                    citadelLevel = 1,
                    gold = 3500,
                    mana = 3500,
                    crystals = 350,
                    trophies = 320,
                    language = "en"
                )
            }
            // Both branches use id = 1, the single row that setTutorialStep, setActiveHero and
            // claimMission later read back through getVillage.
            db.villageDao().insertOrUpdate(initialVillage)

            // Insert Starting Buildings (Citadel and resources mines placed on the grid)
            val initialBuildings = if (BuildConfig.TESTER_MODE) {
                // The tester list uses the same ids and the same last two values as the normal
                // list. It differs only in the third argument and has no obstacle entries.
                listOf(
                    BuildingEntity("bld_c", "CITADEL", 10, 11, 10),
                    BuildingEntity("bld_gm", "GOLD_MINE", 8, 8, 10),
                    BuildingEntity("bld_me", "MANA_EXTRACTOR", 8, 14, 10),
                    BuildingEntity("bld_gs", "GOLD_STORAGE", 10, 9, 13),
                    BuildingEntity("bld_ms", "MANA_STORAGE", 10, 13, 13),
                    BuildingEntity("bld_bar", "BARRACKS", 8, 8, 7),
                    BuildingEntity("bld_camp", "ARMY_CAMP", 6, 13, 7),
                    BuildingEntity("bld_can", "CANNON_TOWER", 8, 7, 12),
                    BuildingEntity("bld_arc", "ARCHER_TOWER", 8, 15, 12),
                    BuildingEntity("bld_lodge", "BUILDER_LODGE", 5, 11, 14),
                    BuildingEntity("w1", "WALL", 12, 6, 9),
                    BuildingEntity("w2", "WALL", 12, 6, 10),
                    BuildingEntity("w3", "WALL", 12, 6, 11),
                    BuildingEntity("w4", "WALL", 12, 16, 9),
                    BuildingEntity("w5", "WALL", 12, 16, 10),
                    BuildingEntity("w6", "WALL", 12, 16, 11)
                )
            } else {
                // Beyond the sixteen shared structures, the normal list adds four ids with the
                // obs_ prefix, placed near the grid corners, such as (3, 4) and (19, 18).
                listOf(
                    BuildingEntity("bld_c", "CITADEL", 1, 11, 10),
                    BuildingEntity("bld_gm", "GOLD_MINE", 1, 8, 10),
                    BuildingEntity("bld_me", "MANA_EXTRACTOR", 1, 14, 10),
                    BuildingEntity("bld_gs", "GOLD_STORAGE", 1, 9, 13),
                    BuildingEntity("bld_ms", "MANA_STORAGE", 1, 13, 13),
                    BuildingEntity("bld_bar", "BARRACKS", 1, 8, 7),
                    BuildingEntity("bld_camp", "ARMY_CAMP", 1, 13, 7),
                    BuildingEntity("bld_can", "CANNON_TOWER", 1, 7, 12),
                    BuildingEntity("bld_arc", "ARCHER_TOWER", 1, 15, 12),
                    BuildingEntity("bld_lodge", "BUILDER_LODGE", 1, 11, 14),
                    BuildingEntity("w1", "WALL", 1, 6, 9),
                    BuildingEntity("w2", "WALL", 1, 6, 10),
                    BuildingEntity("w3", "WALL", 1, 6, 11),
                    BuildingEntity("w4", "WALL", 1, 16, 9),
                    BuildingEntity("w5", "WALL", 1, 16, 10),
                    BuildingEntity("w6", "WALL", 1, 16, 11),
                    BuildingEntity("obs_tree_1", "OBSTACLE_TREE", 1, 3, 4),
                    BuildingEntity("obs_rock_1", "OBSTACLE_ROCK", 1, 20, 5),
                    BuildingEntity("obs_tree_2", "OBSTACLE_TREE", 1, 4, 19),
                    BuildingEntity("obs_rock_2", "OBSTACLE_ROCK", 1, 19, 18)
                )
            }
            db.buildingDao().insertBuildings(initialBuildings)

            // Add initial troops
            val initialTroops = if (BuildConfig.TESTER_MODE) {
                // values() yields one row per TroopType constant, so tester builds seed a new
                // troop type automatically, while the normal list below must be extended by hand.
                TroopType.values().map { TroopEntity(it.name, countInCamp = 100, inTrainingCount = 0, researchLevel = 5) }
            } else {
                // Only these six types get a row. Every other field of TroopEntity comes from its
                // defaults.
                listOf(
                    TroopEntity(TroopType.VANGUARD.name, countInCamp = 8),
                    TroopEntity(TroopType.SCOUT.name, countInCamp = 12),
                    TroopEntity(TroopType.RAIDER.name, countInCamp = 6),
                    TroopEntity(TroopType.SIEGE.name, countInCamp = 1),
                    TroopEntity(TroopType.PYRO.name, countInCamp = 3),
                    TroopEntity(TroopType.HEALER.name, countInCamp = 1)
                )
            }
            db.troopDao().insertTroops(initialTroops)

            // Insert initial daily and achievement missions
            val initialMissions = listOf(
                MissionEntity("m1", "missions_daily", "Collect 1,000 Gold", 0, 1000, 300, 300, 10, false),
                MissionEntity("m2", "missions_daily", "Win 1 Battle with 2+ Stars", 0, 1, 500, 500, 15, false),
                MissionEntity("m3", "missions_daily", "Upgrade any building", 0, 1, 400, 400, 10, false),
                MissionEntity("a1", "missions_achievements", "Master Builder: Upgrade Citadel to Level 2", 0, 1, 1000, 1000, 50, false),
                MissionEntity("a2", "missions_achievements", "Warmaster: Reach 500 Trophies", 320, 500, 1500, 1500, 75, false)
            )
            // In a2 the fourth value starts at 320, the same figure as the normal starting
            // trophies. Tester builds start at 5000 trophies, but a2 still begins at 320.
            db.missionDao().insertMissions(initialMissions)

            // Insert some welcoming clan messages
            val welcomeMessages = listOf(
                ClanMessageEntity("msg1", "Elder Arthur", "Leader", "Welcome to the Iron Vanguards alliance! Request reinforcements anytime.", System.currentTimeMillis() - 7200000),
                ClanMessageEntity("msg2", "Lady Selene", "Officer", "Defenses held strong in the last border raid. Check the war board!", System.currentTimeMillis() - 3600000),
                ClanMessageEntity("msg3", "Rowan", "Member", "Can someone spare 4 Scout Rangers for a raid?", System.currentTimeMillis() - 1800000, true)
            )
            // The timestamps are offsets from the moment of seeding: 7,200,000 ms is two hours
            // earlier, 3,600,000 one hour and 1,800,000 thirty minutes. The three messages
            // therefore come before anything posted afterwards.
            db.clanDao().insertMessages(welcomeMessages)

            // Insert custom Achievements
            val initialAchievements = listOf(
                AchievementEntity("ach_citadel_2", "Keep Sovereign: Reach Citadel Tier 2", 1, 2, 50, false),
                AchievementEntity("ach_win_battles", "Warlord: Win 3 Multiplayer Raids", 0, 3, 30, false),
                AchievementEntity("ach_brew_spells", "Master Alchemist: Brew 4 Spells", 0, 4, 25, false),
                AchievementEntity("ach_clear_obstacles", "Land Clearer: Clear 2 Obstacles", 0, 2, 20, false),
                AchievementEntity("ach_place_traps", "Tactical Defender: Deploy 2 Traps", 0, 2, 20, false)
            )
            db.achievementDao().insertAchievements(initialAchievements)

            // Insert 10 Campaign missions. Mission 1 unlocked, others locked outside tester mode
            val initialCampaign = (1..10).map {
                // Example: outside tester mode, it == 1 unlocks level 1 and leaves levels 2 to 10
                // locked. In tester mode all ten start unlocked, and every level starts at zero
                // stars.
                CampaignProgressEntity(
                    levelIndex = it,
                    starsEarned = 0,
                    isUnlocked = if (BuildConfig.TESTER_MODE) true else (it == 1)
                )
            }
            db.campaignProgressDao().insertCampaignProgress(initialCampaign)

            // Initialize Player Progression
            val initialProgression = PlayerProgressionEntity(
                id = 1,
                claimedSeasonTiersCsv = "",
                isPremiumSeasonPass = false,
                lastDailyLoginEpochDay = 0L,
                dailyLoginStreak = 0,
                claimedDailyDaysCsv = ""
            )
            // The empty CSV strings hold no claimed season tiers or daily days yet, and the streak
            // starts at zero.
            db.playerProgressionDao().saveProgression(initialProgression)
        }
    }

    /**
     * Writes the whole entity it receives, so the caller should pass a copy of a recent read.
     * Otherwise fields changed since that read are written back with their old values.
     */
    suspend fun updateVillage(village: VillageEntity) = withContext(Dispatchers.IO) {
        db.villageDao().insertOrUpdate(village)
    }

    /**
     * updateBuilding and insertBuilding call the same DAO method, so any difference between an
     * update and an insert rests on that method.
     */
    suspend fun updateBuilding(building: BuildingEntity) = withContext(Dispatchers.IO) {
        db.buildingDao().insertBuilding(building)
    }

    suspend fun insertBuilding(building: BuildingEntity) = withContext(Dispatchers.IO) {
        db.buildingDao().insertBuilding(building)
    }

    /**
     * Removes the given entity through the DAO. There is no matching cleanup in other tables here.
     */
    suspend fun deleteBuilding(building: BuildingEntity) = withContext(Dispatchers.IO) {
        db.buildingDao().deleteBuilding(building)
    }

    /**
     * Uses the same bulk insert that initializeIfEmpty uses for the starting layout.
     */
    suspend fun saveAllBuildings(buildings: List<BuildingEntity>) = withContext(Dispatchers.IO) {
        db.buildingDao().insertBuildings(buildings)
    }

    // saves a layout slot
    suspend fun saveLayoutSlot(slot: LayoutSlotEntity) = withContext(Dispatchers.IO) {
        // Stores a slot entity; getLayoutSlot later looks a slot up by its index.
        db.layoutSlotDao().insertLayoutSlot(slot)
    }

    // retrieves a specific layout slot
    suspend fun getLayoutSlot(slotIndex: Int): LayoutSlotEntity? = withContext(Dispatchers.IO) {
        // Returns null when no slot is stored at slotIndex.
        db.layoutSlotDao().getLayoutSlot(slotIndex)
    }

    suspend fun saveHero(hero: HeroEntity) = withContext(Dispatchers.IO) {
        db.heroDao().insertHero(hero)
    }

    suspend fun setTutorialStep(step: Int) = withContext(Dispatchers.IO) {
        // Read-modify-write: only tutorialStep changes in the copy, and every other village field
        // keeps the value just read.
        val village = db.villageDao().getVillage().first()
        // Before initializeIfEmpty has created the village, the call does nothing and reports
        // nothing.
        if (village != null) {
            db.villageDao().insertOrUpdate(village.copy(tutorialStep = step))
        }
    }

    suspend fun setActiveHero(heroId: String) = withContext(Dispatchers.IO) {
        // Same pattern as setTutorialStep. heroId is stored as given, with no check that such a
        // hero exists.
        val village = db.villageDao().getVillage().first()
        if (village != null) {
            db.villageDao().insertOrUpdate(village.copy(activeHeroId = heroId))
        }
    }

    suspend fun updateTroop(troop: TroopEntity) = withContext(Dispatchers.IO) {
        // The troop entity is passed whole to the DAO's single insert, so callers set every count
        // themselves.
        db.troopDao().insertTroop(troop)
    }

    suspend fun insertBattleLog(log: BattleLogEntity) = withContext(Dispatchers.IO) {
        // Battle logs are only added here. Readers get them through battleLogsFlow.
        db.battleLogDao().insertBattleLog(log)
    }

    suspend fun addClanMessage(text: String, isDonation: Boolean = false) = withContext(Dispatchers.IO) {
        // Each message gets a fresh random UUID as its id and the current time as its timestamp,
        // so repeated texts still become separate rows.
        db.clanDao().insertMessage(ClanMessageEntity(id = UUID.randomUUID().toString(), senderName = "You", senderRole = "Player", text = text, timestamp = System.currentTimeMillis(), isDonationRequest = isDonation))
        // Mock a response
        if (!isDonation) {
            // Suspends the caller for 1.5 seconds before the reply. If the coroutine is cancelled
            // during this wait, the player's message stays and no reply is written.
            kotlinx.coroutines.delay(1500)
            // One of four fixed replies is picked at random on each call.
            val reply = listOf(
                "Great message! Keep coordinating with the archers.",
                "Path is clear. Sending reinforcements now.",
                "Get those Raiders ready for siege training.",
                "Alliances wins raids. Keep up the spirit!"
            ).random()
            // The reply's timestamp is taken after the delay, so it is about 1500 ms later than
            // the player's message.
            db.clanDao().insertMessage(ClanMessageEntity(id = UUID.randomUUID().toString(), senderName = "Sir Marcus", senderRole = "Officer", text = reply, timestamp = System.currentTimeMillis()))
        }
    }

    suspend fun updateMission(mission: MissionEntity) = withContext(Dispatchers.IO) {
        db.missionDao().insertMission(mission)
    }

    suspend fun claimMission(missionId: String) = withContext(Dispatchers.IO) {
        // Loads the full mission list once and searches it by id. An unknown id yields null and
        // the call does nothing.
        val mission = db.missionDao().getAllMissions().first().find { it.id == missionId }
        // Nothing is granted if the mission is already claimed or no village row exists yet.
        if (mission != null && !mission.isClaimed && db.villageDao().getVillage().first() != null) {
            // If progress is below the target, nothing is written, and the caller gets no signal
            // of the refusal.
            if (mission.currentProgress >= mission.targetProgress) {
                // The claimed flag is written before the reward. A repeated call then fails the
                // isClaimed check, and one that read the mission before the flag was written uses
                // the same transaction id, so the reward is granted once.
                db.missionDao().insertMission(mission.copy(isClaimed = true))
                // Give reward via resource manager
                val txId = "claim_mission_${missionId}"
                // The transaction id depends only on the mission id: claiming m1 always produces
                // claim_mission_m1. Gold, mana and crystal rewards map to the gold, essence and
                // gems deltas.
                resourceManager.mutateResources(
                    transactionId = txId,
                    goldDelta = mission.rewardGold,
                    essenceDelta = mission.rewardMana,
                    gemsDelta = mission.rewardCrystals,
                    reason = "Mission reward: ${mission.titleKey}"
                )
            }
        }
    }

    /**
     * Clears every table and then seeds again. With the village row gone, initializeIfEmpty always
     * takes its seeding branch.
     */
    suspend fun resetDatabase() = withContext(Dispatchers.IO) {
        db.clearAllTables()
        initializeIfEmpty()
    }

    // --- Ledger and offline command methods ---
    // recordLedgerTransaction is the extension in RecordLedgerTransaction.kt.

    suspend fun queueOfflineCommand(type: String, payload: String, idempotencyKey: String): Unit = withContext(Dispatchers.IO) {
        // Passes the command straight to resourceManager, which receives the caller's
        // idempotencyKey unchanged.
        resourceManager.queueCommand(type, payload, idempotencyKey)
    }

    suspend fun getReplayById(id: String): BattleReplayEntity? = withContext(Dispatchers.IO) {
        // Returns null when no replay has that id.
        db.battleReplayDao().getReplayById(id)
    }

    suspend fun insertBattleReplay(replay: BattleReplayEntity) = withContext(Dispatchers.IO) {
        // Stored replays appear to collectors through battleReplaysFlow.
        db.battleReplayDao().insertReplay(replay)
    }

    suspend fun getProgressionSync(): PlayerProgressionEntity? = withContext(Dispatchers.IO) {
        // A one-shot read without a Flow, for callers that need the current progression once.
        db.playerProgressionDao().getProgressionSync()
    }

    suspend fun saveProgression(progression: PlayerProgressionEntity) = withContext(Dispatchers.IO) {
        // initializeIfEmpty uses the same DAO call to write the starting progression with id = 1.
        db.playerProgressionDao().saveProgression(progression)
    }

    suspend fun updateAchievement(achievement: AchievementEntity) = withContext(Dispatchers.IO) {
        // Calls the DAO's update rather than an insert, unlike most writers here.
        db.achievementDao().updateAchievement(achievement)
    }

    suspend fun insertEntitlement(entitlement: StoreEntitlementEntity) = withContext(Dispatchers.IO) {
        // Entitlements are only added here. Readers get them through entitlementsFlow.
        db.storeEntitlementDao().insertEntitlement(entitlement)
    }

    suspend fun updateCampaignProgress(progress: CampaignProgressEntity) = withContext(Dispatchers.IO) {
        // Like updateAchievement, this calls the DAO's update rather than an insert.
        db.campaignProgressDao().updateCampaignProgress(progress)
    }

    suspend fun getActiveClanWarSync(): ClanWarEntity? = withContext(Dispatchers.IO) {
        // A one-shot counterpart to activeClanWarFlow. It returns null when the DAO finds no
        // active war.
        db.clanWarDao().getActiveWarSync()
    }

    suspend fun saveClanWar(war: ClanWarEntity) = withContext(Dispatchers.IO) {
        // Writes the given war through the DAO's insertOrUpdate. Whether it counts as active is
        // decided by the DAO's queries.
        db.clanWarDao().insertOrUpdate(war)
    }
}
