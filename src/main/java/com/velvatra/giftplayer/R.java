package com.velvatra.giftplayer;

public final class R {
    private R() {
    }
    public static final class id {
        private id() { }
        public static final int vapPlayer = 2131365051;
        public static final int yppPlayer = 2131365219;
    }
    public static final class layout {
        private layout() { }
        public static final int giftplayer_layout_player = 2131558565;
    }
}
