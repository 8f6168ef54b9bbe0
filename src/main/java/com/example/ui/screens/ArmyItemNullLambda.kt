package com.example.ui.screens

/**
 * Ignores its argument and always returns null.
 */
object ArmyItemNullLambda : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
