/*
 * Checks the texture coordinates that TextureCoordinateBuilder yields for lists of process types,
 * each as eight floats read as four x,y corner pairs in the order of IDENTITY. The helper builds
 * one list per call and returns the forward pass, so each expectation is an exact array compared
 * with zero tolerance.
 */
package com.ixrovio.beauty.glutils;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class TextureCoordinateBuilderTest {
    /**
     * Unrotated, unmirrored corners; a turn followed by its inverse must land exactly back here.
     */
    private static final float[] IDENTITY = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * A new builder per call, so no state carries over between checks.
     */
    private static float[] forward(ProcessType... types) {
        TextureCoordinateBuilder builder = new TextureCoordinateBuilder();
        builder.setProcessTypes(Arrays.asList(types));
        return builder.getForwardCoordinates();
    }

    /** The backward pass of the beauty pipeline undoes the camera frame's rotation and mirror, in reverse order. */
    @Test
    public void backwardCoordinatesUndoForwardRotationAndMirror() {
        TextureCoordinateBuilder builder = new TextureCoordinateBuilder();
        builder.setProcessTypes(Arrays.asList(ProcessType.ROTATE_90, ProcessType.FLIPPED_HORIZONTAL));
        // The backward pass must equal the forward pass of the inverse steps in reverse order:
        // mirror first, then the 270 turn that undoes 90.
        assertArrayEquals(forward(ProcessType.FLIPPED_HORIZONTAL, ProcessType.ROTATE_270), builder.getBackwardCoordinates(), 0f);
        // build() is expected to give the forward result.
        assertArrayEquals(builder.getForwardCoordinates(), builder.build(), 0f);
        assertArrayEquals(IDENTITY, forward(ProcessType.ROTATE_90, ProcessType.ROTATE_270), 0f);
    }

    @Test
    public void mirrorFlipsOnlyTheHorizontalAxis() {
        // Only x changes: 0 and 1 swap within each pair while y keeps its value.
        assertArrayEquals(new float[]{1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f},
                forward(ProcessType.ROTATE_0, ProcessType.FLIPPED_HORIZONTAL), 0f);
    }

    @Test
    public void halfTurnMovesEveryCornerToTheOpposite() {
        assertArrayEquals(new float[]{1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f}, forward(ProcessType.ROTATE_180), 0f);
    }
}
