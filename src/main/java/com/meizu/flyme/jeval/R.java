package com.meizu.flyme.jeval;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820638;

        private string() {
        }
    }
}
