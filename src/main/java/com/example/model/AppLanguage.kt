/*
 * Lists app languages with a locale code, native name and right-to-left flag.
 */
package com.example.model

enum class AppLanguage(val code: String, val displayName: String, val isRtl: Boolean) {
    ENGLISH("en", "English", false),
    PERSIAN("fa", "فارسی", true)
}
