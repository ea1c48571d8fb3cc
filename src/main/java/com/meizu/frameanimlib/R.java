package com.meizu.frameanimlib;

public final class R {
    public static final class drawable {
        public static final int mz_fa_smiling_face = 0x7f0802ac;
        public static final int mz_smile_face_0 = 0x7f0803be;
        public static final int mz_smile_face_1 = 0x7f0803bf;
        public static final int mz_smile_face_10 = 0x7f0803c0;
        public static final int mz_smile_face_11 = 0x7f0803c1;
        public static final int mz_smile_face_12 = 0x7f0803c2;
        public static final int mz_smile_face_13 = 0x7f0803c3;
        public static final int mz_smile_face_14 = 0x7f0803c4;
        public static final int mz_smile_face_15 = 0x7f0803c5;
        public static final int mz_smile_face_16 = 0x7f0803c6;
        public static final int mz_smile_face_17 = 0x7f0803c7;
        public static final int mz_smile_face_18 = 0x7f0803c8;
        public static final int mz_smile_face_19 = 0x7f0803c9;
        public static final int mz_smile_face_2 = 0x7f0803ca;
        public static final int mz_smile_face_20 = 0x7f0803cb;
        public static final int mz_smile_face_21 = 0x7f0803cc;
        public static final int mz_smile_face_22 = 0x7f0803cd;
        public static final int mz_smile_face_23 = 0x7f0803ce;
        public static final int mz_smile_face_24 = 0x7f0803cf;
        public static final int mz_smile_face_3 = 0x7f0803d0;
        public static final int mz_smile_face_4 = 0x7f0803d1;
        public static final int mz_smile_face_5 = 0x7f0803d2;
        public static final int mz_smile_face_6 = 0x7f0803d3;
        public static final int mz_smile_face_7 = 0x7f0803d4;
        public static final int mz_smile_face_8 = 0x7f0803d5;
        public static final int mz_smile_face_9 = 0x7f0803d6;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int mz_smiling_face_duration = 0x7f0a0031;

        private integer() {
        }
    }

    public static final class string {
        public static final int frame_anim_lib_name = 0x7f110150;

        private string() {
        }
    }

    private R() {
    }
}
