/*
 * Sorts a collector into one of three fill states by its uncollected share of capacity.
 */
package com.example.model

enum class CollectorFillState {
    EMPTY, HALF, FULL;

    companion object {
        /**
         * Capacity of zero or less gives EMPTY. Out of 20, 6 gives EMPTY, 14 gives HALF and 15
         * gives FULL.
         */
        fun getFillState(uncollected: Int, capacity: Int): CollectorFillState {
            if (capacity <= 0) return EMPTY
            val ratio = uncollected.toFloat() / capacity
            return when {
                ratio <= 0.3f -> EMPTY
                ratio <= 0.7f -> HALF
                else -> FULL
            }
        }
    }
}
