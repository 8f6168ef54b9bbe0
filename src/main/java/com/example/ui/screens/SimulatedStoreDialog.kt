/*
 * Shows a simulated in-app store as a Compose dialog built from StoreCatalog.PRODUCTS. It marks
 * one-time products as owned from the entitlement list passed in. Tapping a price only records the
 * product in local state, which composes a second confirmation dialog over the store. Confirming
 * hands the product to onSimulatedPurchase and clears that state. The dialog never changes gems or
 * entitlements itself: new values appear only when the caller recomposes it with updated
 * currentGems and ownedEntitlements. The caller also decides when the store closes, because both
 * dismissal paths only call onDismiss.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.StoreEntitlementEntity
import com.example.model.AppLanguage
import com.example.model.StoreCatalog
import com.example.model.StoreProduct
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.CrystalPurpleLight
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ManaCyanLight
import com.example.ui.theme.SlateBorder
import com.example.ui.theme.SlateDark
import com.example.ui.theme.SlateSurface
import com.example.ui.theme.SlateTextMuted
import com.example.ui.theme.TextLight
import com.example.ui.theme.VictoryGreen

/**
 * Simulated store dialog listing the catalog products. A purchase first opens a confirmation
 * dialog; no real payment is made.
 */
@Composable
fun SimulatedStoreDialog(
    currentGems: Int,
    ownedEntitlements: List<StoreEntitlementEntity>,
    currentLang: AppLanguage,
    onSimulatedPurchase: (StoreProduct) -> Unit,
    onRestorePurchases: () -> Unit,
    onDismiss: () -> Unit
) {
    // Purchase simulation state
    var pendingProduct by remember { mutableStateOf<StoreProduct?>(null) }
    // Stays null until Restore is tapped. Once set, nothing in this composable clears it, so the
    // message remains while the dialog stays in composition.
    var restoreFeedbackMessage by remember { mutableStateOf<String?>(null) }

    // Keyed on ownedEntitlements, so the set is rebuilt only when the caller passes a list that is
    // not equal to the previous one. The set drops duplicates and gives a direct contains check,
    // e.g. product ids [a, a, b] become {a, b}.
    val ownedProductIds = remember(ownedEntitlements) {
        ownedEntitlements.map { it.productId }.toSet()
    }

    // The store dialog. A back press or outside tap calls onDismiss, the same as the Close button.
    // The confirmation dialog below is composed separately, after this one, so it appears on top.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("simulated_store_dialog"),
        title = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Icon and title are grouped in their own Row so that SpaceBetween in the parent
                // pushes only the balance pill to the right edge.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.Diamond,
                        contentDescription = "Store",
                        tint = CrystalPurpleLight,
                        modifier = Modifier.size(26.dp)
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "Kingdoms Treasury",
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp,
                        color = TextLight
                    )
                }
                // Balance indicator
                Surface(
                    color = SlateSurface,
                    shape = RoundedCornerShape(16.dp),
                    border = BorderStroke(1.dp, CrystalPurpleLight)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // currentGems is printed as given, with no grouping or clamping, so 1500
                        // shows as "💎 1500".
                        Text(
                            text = "💎 $currentGems",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = CrystalPurpleLight
                        )
                    }
                }
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Transparency Disclosure Banner
                Surface(
                    color = Color(0xFF1E1B4B), // Dark indigo disclosure banner
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, ForgeGold),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Static banner that repeats the simulation notice at the top of the
                    // scrollable content, above every product.
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(
                            text = "🛒 CORPORATE TRANSPARENCY DISCLOSURE",
                            fontWeight = FontWeight.Black,
                            fontSize = 11.sp,
                            color = ForgeGold
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "• This history is a SIMULATED TEST PURCHASE system.\n" +
                                    "• NO REAL CARDS, BANK ACCOUNTS, OR CRYPTOCURRENCY are charged.\n" +
                                    "• Perks granted are used to verify checkout logic visibility.",
                            fontSize = 11.sp,
                            color = TextLight,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                // Entitlements / Restore tab area
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "Entitlements & Packs",
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = TextLight
                    )
                    // onRestorePurchases runs first, then the message is built from
                    // ownedEntitlements.size of the list in this composition. With 2 entitlements
                    // it reads "Purchases restored: 2 active entitlement(s) verified." The stored
                    // string is not recomputed when the caller later passes a different list.
                    OutlinedButton(
                        onClick = {
                            onRestorePurchases()
                            restoreFeedbackMessage = "Purchases restored: ${ownedEntitlements.size} active entitlement(s) verified."
                        },
                        modifier = Modifier.testTag("btn_restore_purchases"),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = ManaCyanLight)
                    ) {
                        // Small label so the button fits beside the section heading in the same
                        // row.
                        Text(text = "Restore", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // Visual feedback success message for restoring purchases
                restoreFeedbackMessage?.let { feedback ->
                    Text(
                        text = feedback,
                        color = VictoryGreen,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // Products list
                StoreCatalog.PRODUCTS.forEach { product ->
                    val isOwned = if (product.isOneTime) {
                        // Only one-time products can count as owned, and only when their id is in
                        // the entitlement set.
                        ownedProductIds.contains(product.id)
                    } else {
                        // Products that are not one-time always stay buyable and never show
                        // ACTIVE, even if an entitlement carries their id.
                        false
                    }

                    // Owned items get the muted SlateBorder, and buyable items get CrystalPurple.
                    Surface(
                        color = SlateSurface,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, if (isOwned) SlateBorder else CrystalPurple),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The label column below takes weight 1f, so it fills the width that the
                        // badge or button leaves free. Long descriptions wrap instead of squeezing
                        // the price button.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Column containing labels
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // PERSIAN selects titleFa. Every other language falls back to
                                // title.
                                val localizedTitle = if (currentLang == AppLanguage.PERSIAN) {
                                    product.titleFa
                                } else {
                                    product.title
                                }
                                
                                // Only the title is localized here. The description and the
                                // crystal line are shown the same for all languages.
                                Text(
                                    text = localizedTitle,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 14.sp,
                                    color = TextLight
                                )
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(
                                    text = product.description,
                                    fontSize = 11.sp,
                                    color = SlateTextMuted
                                )
                                // The crystal line and its spacer appear only for a positive
                                // gemAmount. With zero, the card shows just the title and
                                // description.
                                if (product.gemAmount > 0) {
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // Example: a gemAmount of 500 renders "+500 Arcane Crystals".
                                    Text(
                                        text = "+${product.gemAmount} Arcane Crystals",
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 12.sp,
                                        color = CrystalPurpleLight
                                    )
                                }
                            }
                            // Gap between the flexible label column and the fixed-size badge or
                            // button.
                            Spacer(modifier = Modifier.width(10.dp))
                            // Buttons for pricing / local purchase
                            if (isOwned) {
                                // For an owned product the ACTIVE badge replaces the buy button,
                                // so that product cannot be selected again from this list.
                                Surface(
                                    color = SlateDark,
                                    shape = RoundedCornerShape(8.dp),
                                    border = BorderStroke(1.dp, VictoryGreen)
                                ) {
                                    Text(
                                        text = "ACTIVE",
                                        color = VictoryGreen,
                                        fontWeight = FontWeight.Black,
                                        fontSize = 10.sp,
                                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                                    )
                                }
                            } else {
                                // The click only stores the product in pendingProduct. Nothing
                                // reaches the caller until the confirmation dialog is accepted.
                                // The test tag is built from product.id, so two products with the
                                // same id would share a tag.
                                Button(
                                    onClick = {
                                        // Opens the confirmation dialog
                                        pendingProduct = product
                                    },
                                    modifier = Modifier.testTag("btn_buy_${product.id}"),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = ForgeGold,
                                        contentColor = Color.Black
                                    ),
                                    shape = RoundedCornerShape(8.dp)
                                ) {
                                    // priceLabel is displayed exactly as the catalog provides it.
                                    // No price is computed here.
                                    Text(
                                        text = product.priceLabel,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 11.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("btn_close_store")
            ) {
                // Close only calls onDismiss. The dialog disappears when the caller stops
                // composing it.
                Text(text = "Close", color = ForgeGold, fontWeight = FontWeight.Bold)
            }
        },
        containerColor = SlateDark
    )

    // Confirmation dialog for the selected product
    pendingProduct?.let { product ->
        AlertDialog(
            onDismissRequest = { pendingProduct = null },
            modifier = Modifier.testTag("confirm_simulated_purchase_dialog"),
            title = {
                Text(
                    text = "SIMULATED PURCHASE", 
                    color = ForgeGold, 
                    fontWeight = FontWeight.Black, 
                    fontSize = 16.sp, 
                    letterSpacing = 1.sp
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The unlocalized title is used here, unlike in the list, so a Persian user
                    // sees the default title in the confirmation.
                    Text(
                        text = "Item: ${product.title}",
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp,
                        color = ForgeGold
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // Same priceLabel as the button that opened this dialog, because both read the
                    // captured product.
                    Text(
                        text = "Price: ${product.priceLabel}",
                        fontSize = 13.sp,
                        color = CrystalPurpleLight,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Static notice. It does not depend on the product or on currentGems, and no
                    // balance check happens before confirming.
                    Text(
                        text = "This is a SIMULATED transaction. No real payment method will be used or charged. Do you wish to complete this simulated test purchase?",
                        fontSize = 12.sp,
                        color = SlateTextMuted
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        onSimulatedPurchase(product)
                        pendingProduct = null
                    },
                    modifier = Modifier.testTag("btn_confirm_purchase_action"),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ForgeGold,
                        contentColor = Color.Black
                    )
                ) {
                    // onSimulatedPurchase is called before pendingProduct is cleared. The dialog
                    // closes whatever the callback does, and the owned state changes only once the
                    // caller passes new entitlements.
                    Text(text = "Confirm Simulation", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingProduct = null }) {
                    // Cancel and an outside tap both clear pendingProduct without calling any
                    // callback, which returns to the store list unchanged.
                    Text(text = "Cancel", color = SlateTextMuted)
                }
            },
            containerColor = SlateDark
        )
    }
}
