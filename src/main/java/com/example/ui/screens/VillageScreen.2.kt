package com.example.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.BuildingEntity
import com.example.model.ShieldInfo
import com.example.model.ShieldStatus
import com.example.ui.theme.forgeGold
import com.example.ui.theme.forgeGoldLight
import com.example.ui.theme.slateTextMuted

/**
 * Passes the building to the callback unchanged, with no filtering.
 */
private fun onBuildingSelected(onSelectBuilding: (BuildingEntity) -> Unit, building: BuildingEntity) {
    onSelectBuilding(building)
}

private fun onBuildingSelectedFromList(onSelectBuilding: (BuildingEntity) -> Unit, building: BuildingEntity) {
    onSelectBuilding(building)
}

private fun onBuildingCollect(onCollectResource: (BuildingEntity) -> Unit, building: BuildingEntity) {
    onCollectResource(building)
}

// Flips between the 3D and 2.5D village views.
private fun onToggle3DMode(is3DMode: MutableState<Boolean>) {
    // Writing the state value recomposes every composable that read it, such as
    // Toggle3DViewContent, so the icon and label update without further calls.
    is3DMode.value = !is3DMode.value
}

/**
 * Icon, tint and label all read is3DMode.value during composition, which keeps the three in step
 * whenever the mode flips.
 */
@Composable
private fun Toggle3DViewContent(is3DMode: MutableState<Boolean>) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ViewInAr with gold tint marks 3D; Layers with muted tint marks 2.5D.
        Icon(
            if (is3DMode.value) Icons.Default.ViewInAr else Icons.Default.Layers,
            contentDescription = "Toggle 3D View",
            modifier = Modifier.size(16.dp),
            tint = if (is3DMode.value) forgeGold else slateTextMuted
        )
        Spacer(Modifier.width(4.dp))
        Text(
            if (is3DMode.value) "3D" else "2.5D",
            color = if (is3DMode.value) forgeGoldLight else slateTextMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

private fun onOpenShieldDialog(onOpenShieldDialog: () -> Unit) {
    onOpenShieldDialog()
}

@Composable
private fun ShieldStatusContent(shieldInfo: ShieldInfo, shieldColor: Color, shieldText: String) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only GUARD_ACTIVE gets the Security icon; every other status shows Shield. The color and
        // text come from the caller, so status-to-color mapping isn't done here.
        Icon(
            if (shieldInfo.status == ShieldStatus.GUARD_ACTIVE) Icons.Default.Security else Icons.Default.Shield,
            contentDescription = "Shield Status",
            modifier = Modifier.size(15.dp),
            tint = shieldColor
        )
        Spacer(Modifier.width(4.dp))
        Text(
            shieldText,
            color = shieldColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

private fun onOpenLeagueDialog(onOpenLeagueDialog: () -> Unit) {
    onOpenLeagueDialog()
}
