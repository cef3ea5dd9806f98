package com.velvatra.sona;

/**
 * The product a room is entered for.
 */
public final class SonaRoomProduct {
    public static final String LIVE = "LIVE";

    private SonaRoomProduct() {
    }
}
