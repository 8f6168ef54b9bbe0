package com.example.ui.screens

/** Maps a row index to the content type of the item at that index. */
class ArmyItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val units: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException unless position lies within units.
     */
    override fun invoke(position: Int): Any? =
        contentType(units[position])
}
