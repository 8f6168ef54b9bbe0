package com.example.model

/**
 * isProtected counts every status except VULNERABLE as protection.
 */
enum class ShieldStatus {
    SHIELDED,       // Full shield active
    GUARD_ACTIVE,   // Temporary guard active
    VULNERABLE      // No protection
}
