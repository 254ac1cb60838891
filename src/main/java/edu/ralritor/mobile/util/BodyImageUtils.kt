/*
 * Maps a body figure, given as a human type and a view, plus a selected body area, to drawable
 * resource ids and text labels. It also parses a type string into HumanType, keeps a per-process
 * random id, and resizes ListViews to fit their rows. The image lookups are nested when
 * expressions that test the view first, then the human type, then the area. Each innermost level
 * has an else that falls back to a head or nose drawable. The only state is the cached id string.
 * The ListView helpers rewrite the view's layout params and request a new layout.
 */
package edu.ralritor.mobile.util

import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ListView
import edu.ralritor.mobile.R
import java.util.UUID

object BodyImageUtils {
    private var cachedUuid: String? = null

    /**
     * The outer when is on viewType and each inner one is on humanType. Neither has an else, so
     * both must cover every enum constant: a new HumanType or ViewType fails to compile until a
     * drawable is chosen for it here.
     */
    fun getFullBodyImage(humanType: HumanType, viewType: ViewType): Int {
        return when (viewType) {
            ViewType.FRONT -> {
                when (humanType) {
                    HumanType.MALE -> R.drawable.male_fullbody
                    HumanType.FEMALE -> R.drawable.female_fullbody
                    HumanType.CHILD_GIRL -> R.drawable.child_fullbody
                    HumanType.CHILD_BOY -> R.drawable.child_boy_fullbody
                }
            }
            ViewType.BACK -> {
                when (humanType) {
                    HumanType.MALE -> R.drawable.male_fullbody_back
                    HumanType.FEMALE -> R.drawable.female_fullbody_back
                    HumanType.CHILD_GIRL -> R.drawable.child_fullbody_back
                    HumanType.CHILD_BOY -> R.drawable.child_boy_fullbody_back
                }
            }
            ViewType.HEAD -> {
                when (humanType) {
                    HumanType.MALE -> R.drawable.male_head_zoom
                    HumanType.FEMALE -> R.drawable.female_head_zoom
                    HumanType.CHILD_GIRL -> R.drawable.child_head_zoom
                    HumanType.CHILD_BOY -> R.drawable.child_boy_head_zoom
                }
            }
        }
    }

    /**
     * Matches only the exact lowercase strings "male" and "female". Anything else, including other
     * casing or the single-letter codes from getHumanTypeCode such as "M", gives CHILD_GIRL.
     * CHILD_BOY is never returned.
     */
    fun parseHumanType(type: String): HumanType {
        return when (type) {
            "male" -> HumanType.MALE
            "female" -> HumanType.FEMALE
            else -> HumanType.CHILD_GIRL
        }
    }

    /**
     * Chooses a crop of the figure for the tapped area. Each innermost when has an else, so an
     * area not listed for that view and type, including one that belongs to another view, yields a
     * default image instead of failing. For example, FRONT, MALE, UPPER_BACK returns the male head
     * drawable.
     */
    fun getBodyAreaImage(
        humanType: HumanType,
        viewType: ViewType,
        bodyArea: HumanBodyArea
    ): Int {
        return when (viewType) {
            ViewType.FRONT -> {
                when (humanType) {
                    HumanType.MALE -> {
                        when (bodyArea) {
                            HumanBodyArea.CHEST -> R.drawable.male_chest
                            HumanBodyArea.ABDOMEN -> R.drawable.male_abdomen
                            HumanBodyArea.GENITAL -> R.drawable.male_lower_abdomen
                            HumanBodyArea.LEGS -> R.drawable.male_legs
                            HumanBodyArea.HANDS -> R.drawable.male_hands
                            else -> R.drawable.male_head
                        }
                    }
                    HumanType.FEMALE -> {
                        when (bodyArea) {
                            HumanBodyArea.CHEST -> R.drawable.female_chest
                            HumanBodyArea.ABDOMEN -> R.drawable.female_abdomen
                            HumanBodyArea.GENITAL -> R.drawable.female_lower_abdomen
                            HumanBodyArea.LEGS -> R.drawable.female_legs
                            HumanBodyArea.HANDS -> R.drawable.female_hands
                            else -> R.drawable.female_head
                        }
                    }
                    HumanType.CHILD_GIRL -> {
                        when (bodyArea) {
                            HumanBodyArea.CHEST -> R.drawable.child_chest
                            HumanBodyArea.ABDOMEN -> R.drawable.child_abdomen
                            HumanBodyArea.GENITAL -> R.drawable.child_lower_abdomen
                            HumanBodyArea.LEGS -> R.drawable.child_legs
                            HumanBodyArea.HANDS -> R.drawable.child_hands
                            else -> R.drawable.child_head
                        }
                    }
                    HumanType.CHILD_BOY -> {
                        when (bodyArea) {
                            HumanBodyArea.CHEST -> R.drawable.child_boy_chest
                            HumanBodyArea.ABDOMEN -> R.drawable.child_boy_abdomen
                            HumanBodyArea.GENITAL -> R.drawable.child_boy_lower_abdomen
                            HumanBodyArea.LEGS -> R.drawable.child_boy_legs
                            HumanBodyArea.HANDS -> R.drawable.child_boy_hands
                            else -> R.drawable.child_boy_head
                        }
                    }
                }
            }
            ViewType.BACK -> {
                when (humanType) {
                    HumanType.MALE -> {
                        // The back view has no CHEST, ABDOMEN or GENITAL branch, so those areas
                        // reach the else here.
                        when (bodyArea) {
                            HumanBodyArea.LEGS -> R.drawable.male_legs_back
                            HumanBodyArea.HANDS -> R.drawable.male_hands_back
                            HumanBodyArea.UPPER_BACK -> R.drawable.male_upper_back
                            HumanBodyArea.FLANK_BACK -> R.drawable.male_flank
                            HumanBodyArea.LOWER_BACK -> R.drawable.male_lower_back
                            HumanBodyArea.BOTTOM -> R.drawable.male_gluteal
                            else -> R.drawable.male_head_back
                        }
                    }
                    HumanType.FEMALE -> {
                        when (bodyArea) {
                            HumanBodyArea.LEGS -> R.drawable.female_legs_back
                            HumanBodyArea.HANDS -> R.drawable.female_hands_back
                            HumanBodyArea.UPPER_BACK -> R.drawable.female_upper_back
                            HumanBodyArea.FLANK_BACK -> R.drawable.female_flank
                            HumanBodyArea.LOWER_BACK -> R.drawable.female_lower_back
                            HumanBodyArea.BOTTOM -> R.drawable.female_butock
                            else -> R.drawable.female_head
                        }
                    }
                    HumanType.CHILD_GIRL -> {
                        when (bodyArea) {
                            HumanBodyArea.LEGS -> R.drawable.child_legs_back
                            HumanBodyArea.HANDS -> R.drawable.child_hands_back
                            HumanBodyArea.UPPER_BACK -> R.drawable.child_upper_back
                            HumanBodyArea.FLANK_BACK -> R.drawable.child_flank
                            HumanBodyArea.LOWER_BACK -> R.drawable.child_lower_back
                            HumanBodyArea.BOTTOM -> R.drawable.child_gluteal
                            else -> R.drawable.child_head_back
                        }
                    }
                    HumanType.CHILD_BOY -> {
                        when (bodyArea) {
                            HumanBodyArea.LEGS -> R.drawable.child_boy_legs_back
                            HumanBodyArea.HANDS -> R.drawable.child_boy_hands_back
                            HumanBodyArea.UPPER_BACK -> R.drawable.child_boy_upper_back
                            HumanBodyArea.FLANK_BACK -> R.drawable.child_boy_flank
                            HumanBodyArea.LOWER_BACK -> R.drawable.child_boy_lower_back
                            HumanBodyArea.BOTTOM -> R.drawable.child_boy_gluteal
                            else -> R.drawable.child_head_back
                        }
                    }
                }
            }
            ViewType.HEAD -> {
                when (humanType) {
                    HumanType.MALE -> {
                        // NOSE has no branch of its own and is served by the else, as is any area
                        // outside the head view.
                        when (bodyArea) {
                            HumanBodyArea.FOREHEAD -> R.drawable.male_forehead
                            HumanBodyArea.EYE -> R.drawable.male_eyes
                            HumanBodyArea.EAR -> R.drawable.male_ears
                            HumanBodyArea.MOUTH -> R.drawable.male_mouth
                            HumanBodyArea.NECK -> R.drawable.male_neck
                            else -> R.drawable.male_nose
                        }
                    }
                    HumanType.FEMALE -> {
                        when (bodyArea) {
                            HumanBodyArea.FOREHEAD -> R.drawable.female_forehead
                            HumanBodyArea.EYE -> R.drawable.female_eyes
                            HumanBodyArea.EAR -> R.drawable.female_ears
                            HumanBodyArea.MOUTH -> R.drawable.female_mouth
                            HumanBodyArea.NECK -> R.drawable.female_neck
                            else -> R.drawable.female_nose
                        }
                    }
                    HumanType.CHILD_GIRL -> {
                        when (bodyArea) {
                            HumanBodyArea.FOREHEAD -> R.drawable.child_forehead
                            HumanBodyArea.EYE -> R.drawable.child_eyes
                            HumanBodyArea.EAR -> R.drawable.child_ears
                            HumanBodyArea.MOUTH -> R.drawable.child_mouth
                            HumanBodyArea.NECK -> R.drawable.child_neck
                            else -> R.drawable.child_nose
                        }
                    }
                    HumanType.CHILD_BOY -> {
                        when (bodyArea) {
                            HumanBodyArea.FOREHEAD -> R.drawable.child_boy_forehead
                            HumanBodyArea.EYE -> R.drawable.child_boy_eyes
                            HumanBodyArea.EAR -> R.drawable.child_boy_ears
                            HumanBodyArea.MOUTH -> R.drawable.child_boy_mouth
                            HumanBodyArea.NECK -> R.drawable.child_boy_neck
                            else -> R.drawable.child_boy_nose
                        }
                    }
                }
            }
        }
    }

    /**
     * Several areas share one label: HEAD and all the face parts give "head", and the three back
     * areas give "Back". So a label cannot be mapped back to a single area. The when has no else,
     * so every HumanBodyArea constant needs a branch here.
     */
    fun getBodyAreaName(bodyArea: HumanBodyArea): String {
        return when (bodyArea) {
            HumanBodyArea.HEAD -> "head"
            HumanBodyArea.NECK -> "neck"
            HumanBodyArea.CHEST -> "chest"
            HumanBodyArea.ABDOMEN -> "abdomen"
            HumanBodyArea.GENITAL -> "genitals or urinary"
            HumanBodyArea.FOREHEAD -> "head"
            HumanBodyArea.EYE -> "head"
            HumanBodyArea.EAR -> "head"
            HumanBodyArea.NOSE -> "head"
            HumanBodyArea.MOUTH -> "head"
            HumanBodyArea.FLANK_BACK -> "Back"
            HumanBodyArea.LOWER_BACK -> "Back"
            HumanBodyArea.UPPER_BACK -> "Back"
            HumanBodyArea.HANDS -> "Arm or Hand"
            HumanBodyArea.BOTTOM -> "Bottom"
            HumanBodyArea.LEGS -> "Leg or foot"
            HumanBodyArea.SKIN -> "skin"
        }
    }

    /**
     * Both child types give "B", so the code alone does not tell girl from boy. The when is
     * exhaustive, so a new HumanType needs a code before this compiles.
     */
    fun getHumanTypeCode(type: HumanType): String {
        return when (type) {
            HumanType.MALE -> "M"
            HumanType.FEMALE -> "F"
            HumanType.CHILD_GIRL -> "B"
            HumanType.CHILD_BOY -> "B"
        }
    }

    /**
     * Creates a random UUID on the first call and returns that same string afterwards. It is held
     * only in this object's field, so a new process gets a new value.
     */
    fun getUuid(): String {
        if (cachedUuid == null) {
            cachedUuid = UUID.randomUUID().toString()
        }
        return cachedUuid!!
    }

    /**
     * Sizes the list from the first row only. It measures item 0 and treats every row as that
     * tall, so position 0 must exist. numberOfElements, not the adapter's count, sets how many
     * rows are reserved.
     */
    fun fitListViewHeight(listView: ListView, numberOfElements: Int) {
        var totalHeight: Int
        val macList = listView.getAdapter()

        val unspecified = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )

        // Get the view for one list item
        val mView = macList.getView(0, null, listView)
        // UNSPECIFIED in both directions lets the row report its natural size without the list's
        // width as a limit.
        mView.measure(unspecified, unspecified)

        // Height of one item times (numberOfElements + 2) rows, plus the dividers between them
        totalHeight = mView.getMeasuredHeight() * (numberOfElements + 2) + listView.getDividerHeight() * (numberOfElements + 1)
        // Example: a 100 px row, numberOfElements = 3 and a 2 px divider give 100 * 5 + 2 * 4 =
        // 508 px. With numberOfElements = 0 it is still two rows and one divider, 202 px.
        val parameters = listView.layoutParams
        parameters.height = totalHeight
        listView.layoutParams = parameters
        listView.requestLayout()
    }

    /**
     * Unlike fitListViewHeight, this measures every adapter item, so rows of different heights are
     * summed. With no adapter it returns and leaves the list unchanged. Each getView call is given
     * no view to reuse, so the adapter supplies a row just for measuring.
     */
    fun fitListViewToAllItems(listView: ListView) {
        val adapter = listView.adapter ?: return

        // Calculate the total height by measuring all items
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(
            listView.width,
            View.MeasureSpec.AT_MOST
        )
        var totalHeight = 0
        val itemCount = adapter.count

        for (i in 0 until itemCount) {
            val listItem = adapter.getView(i, null, listView)
            // AT_MOST on the list's current width lets rows wrap as they would on screen. Before
            // the first layout pass listView.width is 0, so rows would then be measured against
            // zero width.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += listItem.measuredHeight
        }

        // Add the dividers between items
        val dividerHeight = listView.dividerHeight
        // n items have n - 1 dividers. Heights 40, 60 and 50 with a 2 px divider give 150 + 4 =
        // 154 px. A single item adds no divider, and an empty adapter sets the height to 0.
        if (itemCount > 1) {
            totalHeight += (dividerHeight * (itemCount - 1))
        }

        // Set the height of the ListView to match its content
        val params = listView.layoutParams
        params.height = totalHeight
        listView.layoutParams = params
        listView.requestLayout()
    }
}
