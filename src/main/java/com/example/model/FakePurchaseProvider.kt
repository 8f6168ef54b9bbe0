package com.example.model

class FakePurchaseProvider {
    /**
     * Simulates a store transaction.
     * Returns true if the product exists in the catalog, false otherwise.
     */
    fun executeSimulatedPurchase(productId: String): Boolean {
        val product = StoreCatalog.getProduct(productId)
        // An unknown product id is the only way this fails.
        return product != null
    }

    fun restoreEntitlements(ownedProductIds: Set<String>): List<StoreProduct> {
        // Only one-time products are restored; owned ids of other products are ignored.
        return StoreCatalog.PRODUCTS.filter { product ->
            product.isOneTime && ownedProductIds.contains(product.id)
        }
    }
}
