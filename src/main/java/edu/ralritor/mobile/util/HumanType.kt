/*
 * Lists four person categories: adult male and female, boy and girl.
 */
package edu.ralritor.mobile.util

enum class HumanType {
    MALE,
    FEMALE,
    CHILD_BOY,
    CHILD_GIRL
}
