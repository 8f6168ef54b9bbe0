package com.example.ui.screens

/**
 * Key function that always returns null, so items get no key.
 */
public object ClanWarItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
