package com.ixrovio.beauty.glutils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the texture coordinates of a full-screen quad (vertex order: bottom-left, bottom-right,
 * top-left, top-right) for a list of process types applied in order. The backward coordinates undo
 * the forward ones.
 */
public class TextureCoordinateBuilder {
    private static final float[] BASE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private final List<ProcessType> processTypes = new ArrayList<>();

    public void setProcessTypes(List<ProcessType> types) {
        processTypes.clear();
        if (types != null) {
            processTypes.addAll(types);
        }
    }

    public float[] build() {
        return getForwardCoordinates();
    }

    public float[] getForwardCoordinates() {
        float[] coords = BASE.clone();
        for (ProcessType type : processTypes) {
            apply(coords, type, false);
        }
        return coords;
    }

    public float[] getBackwardCoordinates() {
        float[] coords = BASE.clone();
        for (int i = processTypes.size() - 1; i >= 0; i--) {
            apply(coords, processTypes.get(i), true);
        }
        return coords;
    }

    private static void apply(float[] coords, ProcessType type, boolean inverse) {
        int quarter;
        switch (type) {
            case ROTATE_90:
                quarter = 1;
                break;
            case ROTATE_180:
                quarter = 2;
                break;
            case ROTATE_270:
                quarter = 3;
                break;
            case FLIPPED_HORIZONTAL:
                for (int i = 0; i < coords.length; i += 2) {
                    coords[i] = 1f - coords[i];
                }
                return;
            default:
                return;
        }
        if (inverse) {
            quarter = 4 - quarter;
        }
        for (int q = 0; q < quarter; q++) {
            // a quarter turn clockwise around the centre: (x, y) -> (y, 1 - x)
            for (int i = 0; i < coords.length; i += 2) {
                float x = coords[i];
                coords[i] = coords[i + 1];
                coords[i + 1] = 1f - x;
            }
        }
    }
}
