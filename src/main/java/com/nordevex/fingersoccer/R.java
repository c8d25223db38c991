package com.nordevex.fingersoccer;

/**
 * Automatically-generated file - DO NOT EDIT!
 * Here are stored automatically-generated identifiers necessary for
 * the Android compilation process. The class nested within it contain
 * IDs, automatically assigned by the compiler,
 * the integer constants.
*/
public final class R {
    public static final class attr {
        public static final int animation=0x7f010002;
        public static final int banner_type=0x7f010001;
        public static final int canShowMR=0x7f010004;
        public static final int placementType=0x7f010003;
        public static final int test_mode=0x7f010000;
    }
    public static final class drawable {
        public static final int ball=0x7f020000;
        public static final int ball_shade=0x7f020001;
        public static final int close=0x7f020002;
        public static final int digits=0x7f020003;
        public static final int floor=0x7f020004;
        public static final int floor_shade=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int joystick=0x7f020007;
        public static final int logo=0x7f020008;
        public static final int maximum=0x7f020009;
        public static final int points=0x7f02000a;
        public static final int quit=0x7f02000b;
        public static final int shade=0x7f02000c;
        public static final int star=0x7f02000d;
        public static final int title=0x7f02000e;
    }
    public static final class id {
        public static final int adView=0x7f060004;
        public static final int feedback_button=0x7f060000;
        public static final int games_button=0x7f060001;
        public static final int quit_button=0x7f060002;
        public static final int soccer_view=0x7f060003;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class layout {
        public static final int final_dialog=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int admob_publisher_id=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdView.
           @see #AdView_animation
           @see #AdView_banner_type
           @see #AdView_canShowMR
           @see #AdView_placementType
           @see #AdView_test_mode
         */
        public static final int[] AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.nordevex.fingersoccer.R.attr#animation}
          attribute's value can be found in the {@link #AdView} array.
          @attr name com.nordevex.fingersoccer:animation
        */
        public static final int AdView_animation = 2;
        /**
          <p>This symbol is the offset where the {@link com.nordevex.fingersoccer.R.attr#banner_type}
          attribute's value can be found in the {@link #AdView} array.
          @attr name com.nordevex.fingersoccer:banner_type
        */
        public static final int AdView_banner_type = 1;
        /**
          <p>This symbol is the offset where the {@link com.nordevex.fingersoccer.R.attr#canShowMR}
          attribute's value can be found in the {@link #AdView} array.
          @attr name com.nordevex.fingersoccer:canShowMR
        */
        public static final int AdView_canShowMR = 4;
        /**
          <p>This symbol is the offset where the {@link com.nordevex.fingersoccer.R.attr#placementType}
          attribute's value can be found in the {@link #AdView} array.
          @attr name com.nordevex.fingersoccer:placementType
        */
        public static final int AdView_placementType = 3;
        /**
          <p>This symbol is the offset where the {@link com.nordevex.fingersoccer.R.attr#test_mode}
          attribute's value can be found in the {@link #AdView} array.
          @attr name com.nordevex.fingersoccer:test_mode
        */
        public static final int AdView_test_mode = 0;
    };
}
