package com.github.branetec.collapsible.calendar;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int calendarViewStyle = 0x7f04008d;
        public static int ccv_allowStateChange = 0x7f0400a7;
        public static int ccv_arrowColor = 0x7f0400a8;
        public static int ccv_boldHeaderText = 0x7f0400a9;
        public static int ccv_boldWeekDayText = 0x7f0400aa;
        public static int ccv_dayTextColor = 0x7f0400ab;
        public static int ccv_disableSwipe = 0x7f0400ac;
        public static int ccv_eventIndicatorColor = 0x7f0400ad;
        public static int ccv_headerTextColor = 0x7f0400ae;
        public static int ccv_nextArrowSrc = 0x7f0400af;
        public static int ccv_noHeader = 0x7f0400b0;
        public static int ccv_prevArrowSrc = 0x7f0400b1;
        public static int ccv_selectedDayBackgroundColor = 0x7f0400b2;
        public static int ccv_selectedDayTextColor = 0x7f0400b3;
        public static int ccv_showInactiveDays = 0x7f0400b4;
        public static int ccv_smallHeader = 0x7f0400b5;
        public static int ccv_state = 0x7f0400b6;
        public static int ccv_weekDayTextColor = 0x7f0400b7;
        public static int state_current = 0x7f0403b2;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_indicator = 0x7f080090;
        public static int ic_arrow_left = 0x7f08022b;
        public static int ic_arrow_right = 0x7f08022c;
    }

    public static final class id {
        private id() {}

        public static int day_view_indicator = 0x7f0a02c7;
        public static int day_view_text = 0x7f0a02c8;
        public static int days = 0x7f0a02c9;
        public static int header = 0x7f0a03ec;
        public static int month = 0x7f0a0568;
        public static int next = 0x7f0a05aa;
        public static int prev = 0x7f0a0603;
        public static int selection_title = 0x7f0a06b5;
        public static int title = 0x7f0a080b;
        public static int week = 0x7f0a08f4;
        public static int weeks = 0x7f0a08f5;
    }

    public static final class layout {
        private layout() {}

        public static int calendar_layout = 0x7f0d006f;
        public static int day_layout = 0x7f0d0083;
        public static int week_layout = 0x7f0d0183;
    }

    public static final class string {
        private string() {}

        public static int time_next = 0x7f12048c;
        public static int time_prev = 0x7f12048d;
    }

    public static final class style {
        private style() {}

        public static int CalendarStyle = 0x7f1300ea;
        public static int CalendarTheme = 0x7f1300eb;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] CollapsibleCalendarView = new int[] {
                0x7f0400a7, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa,
                0x7f0400ab, 0x7f0400ac, 0x7f0400ad, 0x7f0400ae,
                0x7f0400af, 0x7f0400b0, 0x7f0400b1, 0x7f0400b2,
                0x7f0400b3, 0x7f0400b4, 0x7f0400b5, 0x7f0400b6,
                0x7f0400b7
        };
        public static int CollapsibleCalendarView_ccv_allowStateChange = 0;
        public static int CollapsibleCalendarView_ccv_arrowColor = 1;
        public static int CollapsibleCalendarView_ccv_boldHeaderText = 2;
        public static int CollapsibleCalendarView_ccv_boldWeekDayText = 3;
        public static int CollapsibleCalendarView_ccv_dayTextColor = 4;
        public static int CollapsibleCalendarView_ccv_disableSwipe = 5;
        public static int CollapsibleCalendarView_ccv_eventIndicatorColor = 6;
        public static int CollapsibleCalendarView_ccv_headerTextColor = 7;
        public static int CollapsibleCalendarView_ccv_nextArrowSrc = 8;
        public static int CollapsibleCalendarView_ccv_noHeader = 9;
        public static int CollapsibleCalendarView_ccv_prevArrowSrc = 10;
        public static int CollapsibleCalendarView_ccv_selectedDayBackgroundColor = 11;
        public static int CollapsibleCalendarView_ccv_selectedDayTextColor = 12;
        public static int CollapsibleCalendarView_ccv_showInactiveDays = 13;
        public static int CollapsibleCalendarView_ccv_smallHeader = 14;
        public static int CollapsibleCalendarView_ccv_state = 15;
        public static int CollapsibleCalendarView_ccv_weekDayTextColor = 16;
        public static int[] day = new int[] {
                0x7f0403b2
        };
        public static int day_state_current = 0;
    }
}
