/*
 * Enumerates body regions, from head and face parts through back areas to bottom.
 */
package edu.ralritor.mobile.util

enum class HumanBodyArea {
    HEAD,
    FOREHEAD,
    CHEST,
    ABDOMEN,
    GENITAL,
    LEGS,
    HANDS,
    SKIN,
    EYE,
    EAR,
    MOUTH,
    NECK,
    NOSE,
    UPPER_BACK,
    FLANK_BACK,
    LOWER_BACK,
    BOTTOM
}
