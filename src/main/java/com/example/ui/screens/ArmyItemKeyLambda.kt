package com.example.ui.screens

/** Maps a row index to the key of the item at that index. */
class ArmyItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val units: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException unless index lies within units.
     */
    override fun invoke(index: Int): Any? =
        key(units[index])
}
