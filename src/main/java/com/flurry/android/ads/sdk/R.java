package com.flurry.android.ads.sdk;

public final class R {

    public static final class anim {

        public static final int tile_ad_slide_in_anim;

        public static final int tile_ad_slide_out_anim;

        // Assigned in a static block so the values are not inlined as compile-time constants
        static {
            tile_ad_slide_in_anim = 2131034130;
            tile_ad_slide_out_anim = 2131034131;
        }
    }

    public static final class integer {

        public static final int tile_ad_activity_animation_time = 2131427338;
    }
}
