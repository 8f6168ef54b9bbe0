/*
 * A no-argument action that passes the mission's id to the claim callback when invoked.
 */
package com.example.ui.screens

import com.example.data.entity.MissionEntity

internal class ClaimMissionAction(
    private val onClaimMission: (String) -> Unit,
    private val mission: MissionEntity,
) : () -> Unit {
    override fun invoke() {
        onClaimMission(mission.id)
    }
}
