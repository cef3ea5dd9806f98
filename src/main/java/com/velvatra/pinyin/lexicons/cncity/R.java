package com.velvatra.pinyin.lexicons.cncity;

public final class R {
    private R() {
    }
}
