package com.brivitra.patientengagement.core.compose

/**
 * Styling a [MyChartTextSegment] adds on top of its font ramp.
 */
enum class MyChartTextSegmentAttribute {
    BOLD,
    UNDERLINE,
}
