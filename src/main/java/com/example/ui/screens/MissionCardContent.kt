package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.TestTagKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import com.example.data.entity.MissionEntity
import com.example.ui.theme.ColorKt

// Body of a single mission entry: description and progress, progress bar, rewards and claim button (MissionsScreen.kt:211).
internal class MissionCardContent(
    private val isReadyToClaim: Boolean,
    private val progressRatio: Float,
    private val mission: MissionEntity,
    private val onClaimMission: (String) -> Unit,
) : Function2<Composer?, Int, Unit> {

    /**
     * Draws the body of one mission card. The header row holds the description and the progress
     * count, then come the progress bar and a footer with the rewards and the claim control.
     */
    override fun invoke(composer: Composer?, flags: Int) {
        // A null composer throws here; the body cannot run without one.
        val sc = composer!!
        ComposerKt.sourceInformation(sc, "C211@10591L3571:MissionsScreen.kt#2thlc2")
        // When the low two bits of flags equal 2, no input changed. For example, 2 and 3 gives 2,
        // and 6 and 3 also gives 2. In that case, if the composer allows skipping, the whole body
        // is skipped.
        if ((flags and 3) != 2 || !sc.getSkipping()) {
            // Each trace start is paired with the traceEventEnd at the bottom of this branch, so
            // both must stay in the same branch.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2081523269, flags, -1, "com.example.ui.screens.MissionsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MissionsScreen.kt:211)")
            }
            val isReadyToClaim = this.isReadyToClaim
            val progressRatio = this.progressRatio
            val mission = this.mission
            val onClaimMission = this.onClaimMission
            // Puts 12 dp of padding around the whole card column.
            val modifier: Modifier = PaddingKt.padding_3ABfNKs(Modifier, Dp.constructor_impl(12f))

            // Every sourceInformationMarkerStart needs a matching End, closed in reverse order.
            // Each layout here opens five and closes five, so adding or removing one without its
            // partner unbalances the groups.
            ComposerKt.sourceInformationMarkerStart(sc, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
            val column: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.getTop(), Alignment.Companion.getStart(), sc, 0)
            val groupKey: Int = -1323940314

            ComposerKt.sourceInformationMarkerStart(sc, groupKey, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val parent: Int = ComposablesKt.getCurrentCompositeKeyHash(sc, 0)
            val owner: CompositionLocalMap = sc.getCurrentCompositionLocalMap()
            val parent2: Modifier = ComposedModifierKt.materializeModifier(sc, modifier)

            val factory: () -> ComposeUiNode = ComposeUiNode.Companion.getConstructor()

            ComposerKt.sourceInformationMarkerStart(sc, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            // Nodes can be emitted only through a valid applier; otherwise invalidApplier is
            // raised before any node work.
            if (sc.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            // This opens the column node, which the second-to-last endNode closes. The first
            // composition creates the node, and later passes reuse it.
            sc.startReusableNode()
            val inserting: Boolean = sc.getInserting()
            if (inserting) {
                sc.createNode(factory)
            } else {
                sc.useNode()
            }

            val updater: Composer = Updater.constructor_impl(sc)
            Updater.set_impl_2(updater, column, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.set_impl_2(updater, owner, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            val setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash()
            // The key hash is pushed to the node only on insert or when it differs from the
            // remembered value. This avoids a redundant set on every recomposition.
            if (updater.getInserting() || updater.rememberedValue() != parent) {
                updater.updateRememberedValue(parent)
                updater.apply(parent, setCompositeKeyHash)
            }
            Updater.set_impl_2(updater, parent2, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(sc, -384784025, "C88@4444L9:Column.kt#2w3rfo")
            ComposerKt.sourceInformationMarkerStart(sc, -1089961396, "C212@10668L1054,231@11756L29,233@11890L17,232@11818L362,239@12214L29,240@12276L1856:MissionsScreen.kt#2thlc2")
            val fillMaxWidth: Modifier = SizeKt.`fillMaxWidth$default`(Modifier, 0f, 1, null)
            val spaceBetweenArrangement: Arrangement.Horizontal = Arrangement.getSpaceBetween()
            val centerVerticallyAlignment: Alignment.Vertical = Alignment.Companion.getCenterVertically()
            val groupKey2: Int = 693286680

            ComposerKt.sourceInformationMarkerStart(sc, groupKey2, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
            // The flag works out to 54: 438 shr 3 is 54, 54 and 0xE is 6, 54 and 0x70 is 48, and 6
            // or 48 is 54.
            val headerPolicy: MeasurePolicy = RowKt.rowMeasurePolicy(spaceBetweenArrangement, centerVerticallyAlignment, sc, (438 shr 3 and 0xE) or (438 shr 3 and 0x70))
            // Uses the same Layout group key as the column layout above.
            ComposerKt.sourceInformationMarkerStart(sc, groupKey, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val parent3: Int = ComposablesKt.getCurrentCompositeKeyHash(sc, 0)
            val owner2: CompositionLocalMap = sc.getCurrentCompositionLocalMap()
            val parent4: Modifier = ComposedModifierKt.materializeModifier(sc, fillMaxWidth)

            val factory2: () -> ComposeUiNode = ComposeUiNode.Companion.getConstructor()

            ComposerKt.sourceInformationMarkerStart(sc, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (sc.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            sc.startReusableNode()
            val inserting2: Boolean = sc.getInserting()
            if (inserting2) {
                sc.createNode(factory2)
            } else {
                sc.useNode()
            }

            val updater2: Composer = Updater.constructor_impl(sc)
            Updater.set_impl_2(updater2, headerPolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.set_impl_2(updater2, owner2, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            val setCompositeKeyHash2 = ComposeUiNode.Companion.getSetCompositeKeyHash()
            if (updater2.getInserting() || updater2.rememberedValue() != parent3) {
                updater2.updateRememberedValue(parent3)
                updater2.apply(parent3, setCompositeKeyHash2)
            }
            Updater.set_impl_2(updater2, parent4, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(sc, -407840262, "C101@5126L9:Row.kt#2w3rfo")
            ComposerKt.sourceInformationMarkerStart(sc, -734110278, "C217@10986L293,223@11316L372:MissionsScreen.kt#2thlc2")

            // Shows the description key text as it is, in bold at 13 sp.
            TextKt.Text__4IGK_g(mission.getDescKey(), null, ColorKt.getTextLight(), TextUnitKt.getSp(13), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, sc, 200064, 0, 131026)
            // Shows progress as "current/target", for example "3/5". The values are shown as they
            // are. The text is gold when the mission is ready to claim and muted otherwise.
            TextKt.Text__4IGK_g("" + mission.getCurrentProgress() + "/" + mission.getTargetProgress(), null, if (isReadyToClaim) ColorKt.getForgeGold() else ColorKt.getSlateTextMuted(), TextUnitKt.getSp(12), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, sc, 199680, 0, 131026)
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            // Closes the header row node opened above.
            sc.endNode()
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier, Dp.constructor_impl(8f)), sc, 6)
            // The bar is gold when ready to claim and light cyan otherwise; the track is always
            // dark slate.
            val color: Color = if (isReadyToClaim) ColorKt.getForgeGold() else ColorKt.getManaCyanLight()
            val color2: Color = ColorKt.getSlateDark()
            val progressModifier: Modifier = SizeKt.height_3ABfNKs(SizeKt.`fillMaxWidth$default`(Modifier, 0f, 1, null), Dp.constructor_impl(6f))
            // The progress supplier is rebuilt only on the first composition or when progressRatio
            // changes. Otherwise the same instance is passed to the indicator. A ratio of 0.6
            // makes the supplier return 0.6.
            ComposerKt.sourceInformationMarkerStart(sc, 103422944, "CC(remember):MissionsScreen.kt#9igjgp")
            val ratioChanged = sc.changed(progressRatio)
            var progressValue: Any? = sc.rememberedValue()
            if (ratioChanged || progressValue == Composer.Companion.getEmpty()) {
                progressValue = MissionProgressRatio(progressRatio)
                sc.updateRememberedValue(progressValue)
            }
            val progress = progressValue as () -> Float
            ComposerKt.sourceInformationMarkerEnd(sc)
            ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U(progress, progressModifier, color, color2, 0, 0f, null, sc, 3120, 112)
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier, Dp.constructor_impl(8f)), sc, 6)
            val fillMaxWidth2: Modifier = SizeKt.`fillMaxWidth$default`(Modifier, 0f, 1, null)
            val spaceBetweenArrangement2: Arrangement.Horizontal = Arrangement.getSpaceBetween()
            val centerVerticallyAlignment2: Alignment.Vertical = Alignment.Companion.getCenterVertically()
            val groupKey3: Int = 693286680

            ComposerKt.sourceInformationMarkerStart(sc, groupKey3, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
            val footerPolicy: MeasurePolicy = RowKt.rowMeasurePolicy(spaceBetweenArrangement2, centerVerticallyAlignment2, sc, (438 shr 3 and 0xE) or (438 shr 3 and 0x70))
            ComposerKt.sourceInformationMarkerStart(sc, groupKey, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val parent5: Int = ComposablesKt.getCurrentCompositeKeyHash(sc, 0)
            val owner3: CompositionLocalMap = sc.getCurrentCompositionLocalMap()
            val parent6: Modifier = ComposedModifierKt.materializeModifier(sc, fillMaxWidth2)

            val factory3: () -> ComposeUiNode = ComposeUiNode.Companion.getConstructor()

            ComposerKt.sourceInformationMarkerStart(sc, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (sc.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            sc.startReusableNode()
            val inserting3: Boolean = sc.getInserting()
            if (inserting3) {
                sc.createNode(factory3)
            } else {
                sc.useNode()
            }

            val updater3: Composer = Updater.constructor_impl(sc)
            Updater.set_impl_2(updater3, footerPolicy, ComposeUiNode.Companion.getSetMeasurePolicy())
            Updater.set_impl_2(updater3, owner3, ComposeUiNode.Companion.getSetResolvedCompositionLocals())
            val setCompositeKeyHash3 = ComposeUiNode.Companion.getSetCompositeKeyHash()
            if (updater3.getInserting() || updater3.rememberedValue() != parent5) {
                updater3.updateRememberedValue(parent5)
                updater3.apply(parent5, setCompositeKeyHash3)
            }
            Updater.set_impl_2(updater3, parent6, ComposeUiNode.Companion.getSetModifier())
            ComposerKt.sourceInformationMarkerStart(sc, -407840262, "C101@5126L9:Row.kt#2w3rfo")
            ComposerKt.sourceInformationMarkerStart(sc, 663874063, "C245@12594L372:MissionsScreen.kt#2thlc2")

            // Lists the gold, mana and crystal rewards, each prefixed with "+" and separated by
            // two spaces.
            TextKt.Text__4IGK_g("\uD83E\uDE99 +${mission.getRewardGold()}  \uD83D\uDD2E +${mission.getRewardMana()}  \uD83D\uDC8E +${mission.getRewardCrystals()}", null, ColorKt.getForgeGoldLight(), TextUnitKt.getSp(11), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, sc, 200064, 0, 131026)

            var claimButtonColors: ButtonColors

            // A claimed mission shows a label instead of a button. The two branches use different
            // replace-group keys, so switching between them replaces the slot contents instead of
            // mixing them.
            if (mission.isClaimed()) {
                sc.startReplaceGroup(664262089)
                ComposerKt.sourceInformation(sc, "253@13069L85")
                TextKt.Text__4IGK_g("CLAIMED", null, ColorKt.getVictoryGreen(), TextUnitKt.getSp(11), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, sc, 200070, 0, 131026)
                sc.endReplaceGroup()
            } else {
                sc.startReplaceGroup(664454506)
                ComposerKt.sourceInformation(sc, "258@13472L210,256@13302L30,255@13240L820")
                // Gold container with black content. These colors are needed only in the unclaimed
                // branch.
                claimButtonColors = ButtonDefaults.buttonColors_ro_MJ88(ColorKt.getForgeGold(), Color.Companion.getBlack_0d7_KjU(), 0L, 0L, sc, ButtonDefaults.`$stable` shl 12 or 54, 12)
                val roundedCornerShape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(8f))

                // Each mission gets its own test tag; an id of "d1" gives "btn_claim_mission_d1".
                val testTag: Modifier = TestTagKt.testTag(Modifier, "btn_claim_mission_" + mission.getId())
                ComposerKt.sourceInformationMarkerStart(sc, -255658190, "CC(remember):MissionsScreen.kt#9igjgp")

                // Uses "or" rather than "||" so both changed() calls always run. Each call reads
                // its own slot, and skipping the second one would shift every later slot.
                val changed = sc.changed(onClaimMission) or sc.changed(mission)
                var rememberedValue: Any? = sc.rememberedValue()
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = ClaimMissionAction(onClaimMission, mission)
                    sc.updateRememberedValue(rememberedValue)
                }
                val claimMission: () -> Unit
                claimMission = rememberedValue as () -> Unit
                ComposerKt.sourceInformationMarkerEnd(sc)
                // The button is enabled only when the mission is ready to claim, so an unclaimed
                // mission that is not yet complete shows a disabled button.
                ButtonKt.Button(claimMission, testTag, isReadyToClaim, roundedCornerShape, claimButtonColors, null, null, null, null, `ComposableSingletons$MissionsScreenKt`.INSTANCE.`getLambda$1042713280$app`(), sc, 805306368, 480)
                sc.endReplaceGroup()
            }
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            // Closes the footer row node; the next endNode closes the card column.
            sc.endNode()
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)

            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            sc.endNode()
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            ComposerKt.sourceInformationMarkerEnd(sc)
            // Ends the trace that was started at the top, but only if tracing is still in
            // progress.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {

            // Keeps the nodes emitted earlier unchanged when nothing relevant changed.
            sc.skipToGroupEnd()

        }
    }
}
