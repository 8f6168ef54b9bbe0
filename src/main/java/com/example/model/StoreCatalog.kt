/*
 * Holds a fixed in-memory list of store products, looked up by id. Crystal packs set only
 * gemAmount. The two one-time entries instead set isOneTime plus exactly one of isExtraBuilder or
 * isPremiumPass, so their gemAmount stays at the default of zero. Price labels are plain display
 * text and are never parsed into amounts.
 */
package com.example.model

object StoreCatalog {
    /**
     * The list is built once when the object is first used. Ids should stay unique, because
     * getProduct stops at the first match.
     */
    val PRODUCTS = listOf(
        StoreProduct(
            id = "pack_crystals_100",
            title = "Pouch of Crystals",
            titleFa = "کیسه بلورها",
            description = "A modest pouch of arcane crystals for swift construction finish.",
            priceLabel = "$0.99 (SIMULATED)",
            gemAmount = 100
        ),
        StoreProduct(
            id = "pack_crystals_500",
            title = "Sack of Crystals",
            titleFa = "گونی بلورها",
            description = "A heavy leather sack packed with glowing crystals.",
            priceLabel = "$4.99 (SIMULATED)",
            gemAmount = 500
        ),
        StoreProduct(
            id = "pack_crystals_1200",
            title = "Chest of Crystals",
            titleFa = "صندوقچه بلورها",
            description = "Reinforced oak chest filled to the brim with crystals.",
            priceLabel = "$9.99 (SIMULATED)",
            gemAmount = 1200
        ),
        StoreProduct(
            id = "pack_crystals_2500",
            title = "Vault of Crystals",
            titleFa = "خزانه بلورها",
            description = "Sovereign treasury vault supplying unlimited skipping power.",
            priceLabel = "$19.99 (SIMULATED)",
            gemAmount = 2500
        ),
        StoreProduct(
            id = "entitlement_master_builder",
            title = "Master Builder Contract",
            titleFa = "قرارداد بنای استاد",
            description = "Permanently assigns +1 additional Master Builder to your Kingdom.",
            priceLabel = "$4.99 (SIMULATED)",
            isOneTime = true,
            isExtraBuilder = true
        ),
        StoreProduct(
            id = "entitlement_premium_pass",
            title = "Golden Season Pass",
            titleFa = "بلیت طلایی فصل",
            description = "Unlocks exclusive bonus rewards on the Season Pass premium track.",
            priceLabel = "$4.99 (SIMULATED)",
            isOneTime = true,
            isPremiumPass = true
        )
    )

    /**
     * Scans the list in order and returns the first product with that id, or null when none
     * matches. For example, "pack_crystals_500" yields the 500-gem sack.
     */
    fun getProduct(id: String) = PRODUCTS.find { it.id == id }
}
