/*
 * Robolectric tests drive GameViewModel through its public actions and check the results in both
 * uiState and the repository's stored rows. Each test starts from seededViewModel, which returns
 * only once buildings and achievements have loaded into uiState. A test calls an action, then
 * settle idles the main looper until at most one child coroutine of viewModelScope remains and an
 * optional condition holds. db then reads the repository by blocking the test thread. Timed
 * behaviour is driven by calling tick with an explicit timestamp rather than by waiting.
 */
package com.example.viewmodel

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.example.data.GameConfig
import com.example.data.entity.BuildingEntity
import com.example.data.entity.HeroEntity
import com.example.data.entity.TroopEntity
import com.example.model.AppLanguage
import com.example.model.BaseCodeSerializer
import com.example.model.BuildingType
import com.example.model.ShieldPurchaseOption
import com.example.model.ShieldStatus
import com.example.model.SpellType
import com.example.model.StoreCatalog
import com.example.model.TroopType
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The Robolectric runner supplies the main Looper and the Application that the view model and the
 * settle and seededViewModel helpers use.
 */
@RunWith(RobolectricTestRunner::class)
class GameViewModelTest {
    /**
     * Rebuilt by setUp before every test, so each test begins from the seeded data rather than
     * from another test's changes.
     */
    private lateinit var vm: GameViewModel

    @Before
    fun setUp() {
        vm = seededViewModel()
    }

    @After
    fun tearDown() = vm.viewModelScope.cancel()

    /**
     * first() takes the current snapshot of the flow; the !! makes a missing village row throw at
     * once instead of surfacing later as a confusing assertion.
     */
    private fun village() = vm.db { villageFlow.first()!! }
    /**
     * Returns null when no row has the id, which the obstacle test relies on to check deletion.
     */
    private fun building(id: String) = vm.db { buildingsFlow.first().find { it.id == id } }
    /**
     * first throws when no row exists, so the tests that train troops insert one row per TroopType
     * beforehand.
     */
    private fun troop(type: TroopType) = vm.db { troopsFlow.first().first { it.troopName == type.name } }
    /**
     * Writes the purse straight into the village row, skipping any game rule about costs or caps.
     */
    private fun setPurse(gold: Int, mana: Int, crystals: Int) {
        vm.db { updateVillage(village().copy(gold = gold, mana = mana, crystals = crystals)) }
        // Waits until uiState shows the new gold and crystals, so the next action starts after the
        // view model has seen the change; mana is not part of the wait condition.
        vm.settle { vm.uiState.value.resources.gold == gold && vm.uiState.value.resources.crystals == crystals }
    }

    /**
     * The army camp is seeded at level 6 with two free builders, as the waits on buildersAvailable
     * at 1 and then 2 show.
     */
    @Test
    fun upgradeTakesCostAndBuilderThenLevelsUpByTimerOrCrystals() {
        val before = village()
        vm.upgradeBuilding(building("bld_camp")!!)
        vm.settle { vm.uiState.value.resources.buildersAvailable == 1 }
        val upgrading = building("bld_camp")!!
        assertEquals(6, upgrading.level)
        assertTrue(upgrading.upgradeEndTime > System.currentTimeMillis())
        // The cost comes from the level-7 spec, the level being built, although the row still
        // reads 6 while the upgrade runs.
        assertEquals(before.mana - GameConfig.getBuildingSpec(BuildingType.ARMY_CAMP, 7).upgradeCostMana, village().mana)
        // Starting one upgrade moves mission m3 to a progress of 1.
        assertEquals(1, vm.db { missionsFlow.first().first { it.id == "m3" }.currentProgress })

        // The instant finish returns the builder and sets level 7; only the fact that crystals
        // fell is asserted, not the amount.
        vm.instantFinishUpgrade(upgrading)
        vm.settle { vm.uiState.value.resources.buildersAvailable == 2 }
        assertEquals(7, building("bld_camp")!!.level)
        assertTrue(village().crystals < before.crystals)

        vm.upgradeBuilding(building("bld_camp")!!)
        // settle without a condition only waits for the upgrade coroutine to finish, so the tick
        // below sees the new upgradeEndTime.
        vm.settle()
        // A tick at exactly upgradeEndTime is enough to complete the upgrade; upgradeEndTime then
        // resets to 0, which the other tests read as not upgrading.
        runBlocking { vm.tick(building("bld_camp")!!.upgradeEndTime) }
        assertEquals(8, building("bld_camp")!!.level)
        assertEquals(0L, building("bld_camp")!!.upgradeEndTime)
    }

    @Test
    fun minesFillAndCollectAllCreditsGoldAndMana() {
        setPurse(0, 0, 0)
        // One hour past lastCollectedTime: the seeded mine is expected to hold exactly one hour of
        // level-8 production, for example 1 h × productionRatePerHour.
        runBlocking { vm.tick(building("bld_gm")!!.lastCollectedTime + 3_600_000) }
        val mine = building("bld_gm")!!
        assertEquals(GameConfig.getBuildingSpec(BuildingType.GOLD_MINE, 8).productionRatePerHour, mine.uncollectedResource)
        // collectAllResources is called only after uiState shows the filled mine.
        vm.settle { vm.uiState.value.buildings.first { it.id == "bld_gm" }.uncollectedResource > 0 }

        vm.collectAllResources()
        vm.settle()
        assertEquals(0, building("bld_gm")!!.uncollectedResource)
        assertEquals(0, building("bld_me")!!.uncollectedResource)
        // Because setPurse zeroed the purse, the collected gold equals the one hour of mine output
        // read above.
        assertEquals(mine.uncollectedResource, village().gold)
        assertTrue(village().mana > 0)
        assertEquals(1000, vm.db { missionsFlow.first().first { it.id == "m1" }.currentProgress })
    }

    /**
     * A new building is paid at the level-1 spec's mana cost and occupies a builder while its
     * timer runs, and placing it moves the tutorial to step 2.
     */
    @Test
    fun buildShopPlacesAPaidBuildingOnAFreeSpotAndAdvancesTheTutorial() {
        val mana = village().mana
        vm.addNewBuilding(BuildingType.GOLD_MINE)
        vm.settle { vm.uiState.value.tutorialStep == 2 }
        // single throws if zero mines or more than one mine besides the seeded bld_gm were
        // created.
        val built = vm.db { buildingsFlow.first() }.single { it.typeName == "GOLD_MINE" && it.id != "bld_gm" }
        assertEquals(mana - GameConfig.getBuildingSpec(BuildingType.GOLD_MINE, 1).upgradeCostMana, village().mana)
        assertTrue(built.upgradeEndTime > System.currentTimeMillis())
        assertEquals(1, vm.uiState.value.resources.buildersAvailable)
        // Finishing the build timer through tick leaves the new mine at level 1.
        runBlocking { vm.tick(built.upgradeEndTime) }
        assertEquals(1, building(built.id)!!.level)

        vm.advanceTutorial()
        vm.settle { vm.uiState.value.tutorialStep == 3 }
        vm.skipTutorial()
        vm.settle { vm.uiState.value.isTutorialCompleted }
    }

    /**
     * Clearing a tree with 600 gold and 10 crystals leaves 100 gold and 13 crystals, which means a
     * cost of 500 gold and a reward of 3 crystals.
     */
    @Test
    fun clearingAnObstacleTakesGoldRemovesItAndGrantsCrystals() {
        setPurse(600, 0, 10)
        vm.db { insertBuilding(BuildingEntity("obs_tree_1", "OBSTACLE_TREE", 1, 3, 4)) }
        // clearObstacle receives the uiState copy of the tree, so the test first waits for that
        // copy to appear.
        vm.settle { vm.uiState.value.buildings.any { it.id == "obs_tree_1" } }
        vm.clearObstacle(vm.uiState.value.buildings.first { it.id == "obs_tree_1" })
        vm.settle { vm.uiState.value.buildings.none { it.id == "obs_tree_1" } }
        assertNull(building("obs_tree_1"))
        assertEquals(100, village().gold)
        assertEquals(13, village().crystals)
        assertEquals(1, vm.db { achievementsFlow.first().first { it.id == "ach_clear_obstacles" }.currentProgress })
    }

    @Test
    fun baseEditSavesOnlyValidPositionsAndSlotsRestoreThem() {
        vm.startEditMode()
        vm.selectBuildingForEdit("bld_lodge")
        // Moves the lodge 20 cells left, to a spot the view model reports as invalid.
        vm.nudgeSelectedBuilding(-20, 0)
        assertFalse(vm.uiState.value.isEditPlacementValid)
        // Saving an invalid placement leaves the stored position at x 11 and keeps edit mode open.
        vm.saveBaseLayout()
        vm.settle()
        assertEquals(11, building("bld_lodge")!!.gridX)
        assertTrue(vm.uiState.value.isEditMode)

        // Together with the earlier nudge, the net offset is (0, 3); the saved gridY of 17 shows
        // the new position is valid.
        vm.nudgeSelectedBuilding(20, 3)
        assertTrue(vm.uiState.value.isEditPlacementValid)
        vm.saveBaseLayout()
        vm.settle { !vm.uiState.value.isEditMode }
        assertEquals(17, building("bld_lodge")!!.gridY)

        // Slot 1 stores the current positions; the later write to gridY 19 is changed only in the
        // database, so loading the slot must bring back 17.
        vm.saveCurrentToLayoutSlot(1)
        vm.renameLayoutSlot(1, "Fort")
        vm.settle { vm.uiState.value.layoutSlots.any { it.slotIndex == 1 && it.name == "Fort" } }
        vm.db { updateBuilding(building("bld_lodge")!!.copy(gridY = 19)) }
        vm.loadLayoutSlot(1)
        vm.settle { vm.uiState.value.activeLayoutSlotIndex == 1 }
        assertEquals(17, building("bld_lodge")!!.gridY)
    }

    /**
     * Imported codes are written to slot 1 as "Imported Base" and then loaded from that slot.
     */
    @Test
    fun anImportedCodeMovesTheVillageBuildingsOfItsTypesWhenTheResultFits() {
        val before = vm.db { buildingsFlow.first() }
        fun import(vararg placed: Triple<BuildingType, Int, Int>) {
            // Every imported building gets the id "b", so matching to village buildings cannot
            // rely on ids; the assertions below show it goes by type.
            vm.importBaseCode(BaseCodeSerializer.encode(placed.map { (type, x, y) -> BaseCodeSerializer.createBattleBuilding("b", type, x, y) }))
            vm.loadLayoutSlot(1)
            vm.settle { vm.uiState.value.layoutSlots.any { it.slotIndex == 1 && it.name == "Imported Base" } }
        }
        // The lodge on the citadel does not fit: nothing moves.
        import(Triple(BuildingType.BUILDER_LODGE, 11, 10))
        assertEquals(before, vm.db { buildingsFlow.first() })

        import(Triple(BuildingType.WALL, 2, 2), Triple(BuildingType.BUILDER_LODGE, 20, 20), Triple(BuildingType.WALL, 3, 2))
        assertEquals(1, vm.uiState.value.activeLayoutSlotIndex)
        val moved = vm.db { buildingsFlow.first() }.associate { it.id to (it.gridX to it.gridY) }
        // The two walls take the code's positions in the order the code lists them.
        assertEquals(2 to 2, moved["w1"])
        assertEquals(3 to 2, moved["w2"])
        assertEquals(20 to 20, moved["bld_lodge"])
        // Removing the three moved ids from the map leaves every other building exactly where it
        // was before the import.
        assertEquals(before.filter { it.id !in setOf("w1", "w2", "bld_lodge") }.associate { it.id to (it.gridX to it.gridY) }, moved - setOf("w1", "w2", "bld_lodge"))
    }

    @Test
    fun theCitadelUpgradesFromItsOwnLevelWhileOtherBuildingsWaitForTheirs() {
        // The citadel building's level and the village's citadelLevel are set one by one here; the
        // test keeps the two equal before the citadel upgrade.
        vm.db { updateBuilding(building("bld_c")!!.copy(level = 5)) }
        vm.db { insertBuilding(BuildingEntity("bld_mortar", "MORTAR", 1, 2, 2)) }
        vm.db { updateVillage(village().copy(citadelLevel = 2, gold = 100_000)) }
        vm.settle { vm.uiState.value.village.citadelLevel == 2 }
        vm.upgradeBuilding(building("bld_mortar")!!)
        vm.settle()
        // A level-1 mortar with citadelLevel 2 and ample gold is still refused, which shows that
        // other buildings wait on the citadel level.
        assertEquals(0L, building("bld_mortar")!!.upgradeEndTime)

        vm.db { updateVillage(village().copy(citadelLevel = 5)) }
        vm.settle { vm.uiState.value.village.citadelLevel == 5 }
        vm.upgradeBuilding(building("bld_c")!!)
        vm.settle()
        runBlocking { vm.tick(building("bld_c")!!.upgradeEndTime) }
        assertEquals(6, building("bld_c")!!.level)
        // Finishing the citadel upgrade also raises the village's citadelLevel to 6.
        assertEquals(6, village().citadelLevel)
    }

    /**
     * Starting 100 below maxGold, one hour of mine output would go past the cap, yet gold stops
     * exactly at maxGold.
     */
    @Test
    fun aGainFillsUpToTheMaximumTheResourceBarShows() {
        val max = vm.uiState.value.resources.maxGold
        setPurse(max - 100, 0, 0)
        runBlocking { vm.tick(building("bld_gm")!!.lastCollectedTime + 3_600_000) }
        vm.collectResource(building("bld_gm")!!)
        vm.settle()
        assertEquals(max, village().gold)
    }

    @Test
    fun shieldAndGuardAreBoughtWithCrystalsAndTrapsRearm() {
        val crystals = village().crystals
        vm.purchaseShield(ShieldPurchaseOption.ONE_DAY)
        // The one-day shield and the two-hour guard together cost 110 crystals.
        vm.purchaseShield(ShieldPurchaseOption.TWO_HOUR_GUARD)
        vm.settle { vm.uiState.value.shieldInfo.status == ShieldStatus.SHIELDED && vm.uiState.value.shieldInfo.remainingGuardMs > 0 }
        val v = village()
        assertEquals(crystals - 110, v.crystals)
        // The window from 23 to 24 hours ahead allows for time passing between the purchase and
        // this check.
        assertTrue(v.shieldEndTimestamp - System.currentTimeMillis() in 23 * 3_600_000L..24 * 3_600_000L)

        // Sets the flag directly on the opponent building object held in uiState.
        vm.uiState.value.currentOpponent.buildings.first { it.isTrap }.isTriggered = true
        // This is checked without settle, so rearmAllTraps must update uiState before it returns.
        vm.rearmAllTraps()
        assertTrue(vm.uiState.value.currentOpponent.buildings.none { it.isTriggered })
    }

    @Test
    fun storeGrantsCrystalsAndOneTimeProductsOnce() {
        val crystals = village().crystals
        vm.buyStoreProduct(StoreCatalog.getProduct("pack_crystals_100")!!)
        vm.buyStoreProduct(StoreCatalog.getProduct("entitlement_master_builder")!!)
        vm.settle { vm.uiState.value.ownedEntitlements.size == 2 }
        // A second purchase and a restore must not add a second entitlement row or raise
        // totalBuilders above 3.
        vm.buyStoreProduct(StoreCatalog.getProduct("entitlement_master_builder")!!)
        vm.restorePurchases()
        vm.settle()
        assertEquals(crystals + 100, village().crystals)
        assertEquals(3, village().totalBuilders)
        assertEquals(2, vm.db { entitlementsFlow.first() }.size)
    }

    @Test
    fun armyTrainsResearchesBrewsAndManagesHeroes() {
        // Inserts one troop row per TroopType, which troop() and the training actions below need.
        vm.db { db.troopDao().insertTroops(TroopType.entries.map { TroopEntity(it.name) }) }
        setPurse(10_000, 10_000, 100)
        vm.trainTroop(TroopType.SCOUT)
        vm.trainUnit("char_scout_ranger")
        vm.researchTroop(TroopType.SCOUT)
        // Both scout actions add a scout; with 2 scouts the camp shows 4 used, so each scout takes
        // 2 spaces.
        vm.settle { vm.uiState.value.campUsed == 4 }
        assertEquals(2, troop(TroopType.SCOUT).countInCamp)
        assertEquals(2, troop(TroopType.SCOUT).researchLevel)
        // Each scout costs 30 mana, and research takes the mana part of the level-2 research cost.
        assertEquals(10_000 - 30 - 30 - TroopType.SCOUT.getResearchCost(2).third, village().mana)

        vm.brewSpell(SpellType.FREEZE)
        vm.settle()
        assertEquals(4, vm.uiState.value.brewedSpells.sumOf { it.count })
        // Clears the brewed list in _uiState directly, so the next brew must produce a single
        // FREEZE stack with count 1.
        vm._uiState.update { it.copy(brewedSpells = emptyList()) }
        vm.brewSpell(SpellType.FREEZE)
        vm.settle { vm.uiState.value.brewedSpells.isNotEmpty() }
        assertEquals(1, vm.uiState.value.brewedSpells.single { it.spellType == SpellType.FREEZE }.count)

        vm.selectActiveHero("hero_kaelen")
        vm.upgradeHero("hero_kaelen")
        vm.db { saveHero(HeroEntity("hero_lady_lyra", recoveryEndTimestamp = System.currentTimeMillis() + 90_000)) }
        vm.settle { vm.uiState.value.hero.id == "hero_kaelen" && vm.uiState.value.hero.level == 2 }
        assertTrue(vm.uiState.value.allHeroes.first { it.id == "hero_lady_lyra" }.recoverySecondsRemaining > 0)
        vm.instantRecoverHero("hero_lady_lyra")
        vm.settle { vm.uiState.value.allHeroes.first { it.id == "hero_lady_lyra" }.recoverySecondsRemaining == 0 }
        // Across all of these actions only 2 of the 100 crystals are spent.
        assertEquals(100 - 2, village().crystals)
    }

    /**
     * A unit with no TroopType is stored under its own id; the halberdier counts 3 camp spaces and
     * costs 45 mana.
     */
    @Test
    fun aRosterUnitWithoutATroopTypeTrainsByItsIdAndEveryUnitCountsOneHousingFigure() {
        vm.db { db.troopDao().insertTroops(TroopType.entries.map { TroopEntity(it.name) }) }
        setPurse(0, 10_000, 0)
        vm.trainUnit("char_halberdier")
        vm.settle { vm.uiState.value.campUsed == 3 }
        assertEquals(1, vm.db { troopsFlow.first().single { it.troopName == "char_halberdier" }.countInCamp })
        assertEquals(10_000 - 45, village().mana)

        // 2 of 135 spaces left: a raider (2, as its TroopType) fits, then a halberdier (3) is refused.
        assertEquals(135, vm.uiState.value.campTotal)
        // 65 scouts at 2 spaces each take 130 spaces; with the halberdier's 3 that makes 133 of
        // 135 used.
        vm.db { updateTroop(troop(TroopType.SCOUT).copy(countInCamp = 65)) }
        vm.trainUnit("char_shadow_raider")
        vm.trainUnit("char_halberdier")
        vm.settle { vm.uiState.value.campUsed == 135 }
        assertEquals(1, troop(TroopType.RAIDER).countInCamp)
        assertEquals(1, vm.db { troopsFlow.first().single { it.troopName == "char_halberdier" }.countInCamp })
        // Only the raider's 45 mana is taken; the refused halberdier costs nothing.
        assertEquals(10_000 - 45 - 45, village().mana)
    }

    @Test
    fun clanChatStoresTheReplyAndDonationTakesATroop() {
        vm.sendClanMessage("Hold the east gate")
        // This is read from uiState without settling, because the donation request is already in
        // the seeded chat by the time setUp returns.
        val request = vm.uiState.value.clanMessages.first { it.isDonationRequest }
        vm.donateToClanmate(request)
        vm.settle()
        val texts = vm.db { clanMessagesFlow.first() }.map { it.senderName to it.text }
        assertTrue(("You" to "Hold the east gate") in texts)
        assertTrue(texts.any { it.first == "Sir Marcus" })
        // The donation posts its own message and leaves 99 VANGUARD in the camp.
        assertTrue(("You" to "Donated 1 VANGUARD to Rowan") in texts)
        assertEquals(99, troop(TroopType.VANGUARD).countInCamp)
    }

    @Test
    fun aReinforcementRequestIsAnsweredAndFillsTheGarrisonToItsCapacity() {
        repeat(2) {
            vm.requestClanReinforcements()
            // The clanmate answers after the chat's 1.5 s delay.
            repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            vm.settle()
        }
        val garrison = vm.uiState.value.clanGarrisonTroops
        // The garrison's housing space times count adds up exactly to its capacity.
        assertEquals(vm.uiState.value.clanGarrisonCapacity, garrison.sumOf { it.troopType.housingSpace * it.count })
        val messages = vm.db { clanMessagesFlow.first() }
        assertEquals(2, messages.count { it.isDonationRequest && it.senderName == "You" })
        // Both requests are stored, but only one "Sent" reply from Sir Marcus appears.
        assertEquals(1, messages.count { it.senderName == "Sir Marcus" && it.text.startsWith("Sent") })
    }

    /**
     * Every claim below runs twice; the totals must equal one payout per reward.
     */
    @Test
    fun questRewardsArePaidOnce() {
        setPurse(0, 0, 0)
        vm.db { updateMission(missionsFlow.first().first { it.id == "m1" }.copy(currentProgress = 1000)) }
        vm.db { updateAchievement(achievementsFlow.first().first { it.id == "ach_citadel_2" }.copy(currentProgress = 2)) }
        vm.settle { vm.uiState.value.achievements.any { it.id == "ach_citadel_2" && it.currentProgress == 2 } }
        // This premium claim comes before unlockPremiumPass; after the loop the tier CSV still
        // holds a single entry.
        vm.claimSeasonReward(1, true)
        repeat(2) {
            vm.claimMission("m1")
            vm.claimAchievement(vm.uiState.value.achievements.first { it.id == "ach_citadel_2" })
            vm.claimDailyLoginReward()
            vm.claimSeasonReward(1, false)
            vm.unlockPremiumPass()
        }
        vm.settle()
        // Starting from 0, the crystal and gold totals are written as sums of separate amounts,
        // each of which is counted once.
        assertEquals(10 + 50 - 25, village().crystals)
        assertEquals(300 + 1000 + 5000, village().gold)
        val progression = vm.db { getProgressionSync()!! }
        assertEquals("1", progression.claimedSeasonTiersCsv)
        assertEquals(1, progression.dailyLoginStreak)
        assertTrue(progression.isPremiumSeasonPass)

        vm.claimSeasonReward(1, true)
        vm.claimSeasonReward(1, true)
        vm.settle()
        // After the unlock, two premium claims add one entry to the CSV and pay 100 crystals once.
        assertEquals("1,101", vm.db { getProgressionSync()!! }.claimedSeasonTiersCsv)
        assertEquals(35 + 100, village().crystals)
    }

    @Test
    fun settingsSwitchLanguageAndFlagsAndResetStartsOver() {
        vm.toggleLanguage()
        vm.toggleSfx()
        vm.toggleMusic()
        vm.toggleVibration()
        vm.addNewBuilding(BuildingType.MANA_EXTRACTOR)
        // The seed holds 16 buildings, so 17 confirms that the new extractor was stored along with
        // the Persian language.
        vm.settle { vm.uiState.value.currentLang == AppLanguage.PERSIAN && vm.uiState.value.buildings.size == 17 }
        val v = village()
        // The seeded flags are on, so one toggle each turns all three off.
        assertFalse(v.sfxEnabled || v.musicEnabled || v.vibrationEnabled)

        vm.setShowSettings(true)
        vm.resetGame()
        // Resetting brings the building count back to the seeded 16, restores English and the
        // flags, and closes the settings dialog.
        vm.settle { vm.uiState.value.buildings.size == 16 }
        assertEquals(AppLanguage.ENGLISH, vm.uiState.value.currentLang)
        assertTrue(village().sfxEnabled)
        assertFalse(vm.uiState.value.showSettingsDialog)
    }

    @Test
    fun actionsWithoutFundsOrBuildersChangeNothing() {
        // The troop rows must exist, so that a scout count of 0 shows a refused training rather
        // than a missing row.
        vm.db { db.troopDao().insertTroops(TroopType.entries.map { TroopEntity(it.name) }) }
        vm.db { insertBuilding(BuildingEntity("obs_rock_1", "OBSTACLE_ROCK", 1, 20, 5)) }
        setPurse(0, 0, 0)
        val buildings = vm.db { buildingsFlow.first() }
        vm.upgradeBuilding(buildings.first { it.id == "bld_camp" })
        vm.addNewBuilding(BuildingType.SPELL_FACTORY)
        vm.clearObstacle(buildings.first { it.id == "obs_rock_1" })
        vm.trainTroop(TroopType.SCOUT)
        vm.purchaseShield(ShieldPurchaseOption.ONE_DAY)
        vm.upgradeHero("hero_valerius")
        vm.settle()
        // The buildings snapshot taken before the actions must equal the stored rows afterwards,
        // so no refused action wrote anything.
        assertEquals(buildings, vm.db { buildingsFlow.first() })
        assertEquals(0, troop(TroopType.SCOUT).countInCamp)
        assertEquals(0L, village().shieldEndTimestamp)
        // A refused hero upgrade does not create a hero row.
        assertTrue(vm.db { heroesFlow.first() }.isEmpty())

        // With both builders busy a third upgrade is refused although it is paid for.
        setPurse(1_000_000, 1_000_000, 0)
        // These entities come from the snapshot taken before any upgrade, so each shows
        // upgradeEndTime 0 when passed in.
        vm.upgradeBuilding(buildings.first { it.id == "bld_camp" })
        vm.upgradeBuilding(buildings.first { it.id == "bld_bar" })
        vm.upgradeBuilding(buildings.first { it.id == "bld_arc" })
        vm.settle()
        assertEquals(0L, building("bld_arc")!!.upgradeEndTime)
        assertEquals(2, vm.db { buildingsFlow.first() }.count { it.upgradeEndTime > 0 })
    }
}
