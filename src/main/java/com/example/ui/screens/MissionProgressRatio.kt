/*
 * A supplier that returns the fixed ratio it was built with.
 */
package com.example.ui.screens

internal class MissionProgressRatio(private val progressRatio: Float) : () -> Float {
    override fun invoke(): Float = progressRatio
}
