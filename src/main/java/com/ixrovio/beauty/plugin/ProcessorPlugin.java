/*
 * Holds two texture processors built from one list of transforms: a rotation for the given
 * orientation, followed by a horizontal flip when mirrored. The builder's forward coordinates go
 * to the flipped processor, and its backward coordinates go to the rotation processor.
 * setupProcessors has to run before processFlipped or processRotated. It builds both processors
 * only once, and release clears them so that a later setup can use new values.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;

import com.ixrovio.beauty.glutils.ProcessType;
import com.ixrovio.beauty.glutils.TextureCoordinateBuilder;
import com.ixrovio.beauty.glutils.TextureProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 图像变换渲染插件
 */
public class ProcessorPlugin implements BaseRenderPlugin {

    private TextureProcessor rotationProcessor;
    private TextureProcessor flippedProcessor;

    public ProcessorPlugin() {
        super();

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        if (rotationProcessor != null) {
            rotationProcessor.release();
            rotationProcessor = null;
        }
        if (flippedProcessor != null) {
            flippedProcessor.release();
            flippedProcessor = null;
        }
    }

    /**
     * 初始化处理器
     */
    public void setupProcessors(int frameWidth, int frameHeight, int orientation, boolean mirror) {
        // If either processor is missing, both are rebuilt. Otherwise, a call with a new
        // orientation or mirror flag changes nothing until release.
        if (flippedProcessor == null || rotationProcessor == null) {
            final TextureCoordinateBuilder builder = new TextureCoordinateBuilder();
            List<ProcessType> processTypes = buildProcessTypes(orientation, mirror);
            builder.setProcessTypes(processTypes);

            this.flippedProcessor = new TextureProcessor();
            this.flippedProcessor.setTextureCoordinates(builder.getForwardCoordinates(), true);
            // At 90 or 270 the size is set as width by height; at any other orientation it is set
            // as height by width. For example, 1280x720 at 0 gives 720x1280.
            if (orientation == 90 || orientation == 270) {
                this.flippedProcessor.setSize(frameWidth, frameHeight);
            } else {
                this.flippedProcessor.setSize(frameHeight, frameWidth);
            }

            this.rotationProcessor = new TextureProcessor();
            this.rotationProcessor.setTextureCoordinates(builder.getBackwardCoordinates(), false);
            // Set as height by width whatever the orientation.
            this.rotationProcessor.setSize(frameHeight, frameWidth);
        }
    }

    private List<ProcessType> buildProcessTypes(int orientation, boolean mirror) {
        List<ProcessType> processTypes = new ArrayList<>();
        processTypes.add(rotationTypeFor(orientation));
        // The flip is appended after the rotation in the list handed to the builder.
        if (mirror) {
            processTypes.add(ProcessType.FLIPPED_HORIZONTAL);
        }
        return processTypes;
    }

    private ProcessType rotationTypeFor(int orientation) {
        switch (orientation) {
            case 90:
                return ProcessType.ROTATE_90;
            case 180:
                return ProcessType.ROTATE_180;
            case 270:
                return ProcessType.ROTATE_270;
            // Any other value, such as 45 or -90, is treated as no rotation.
            default:
                return ProcessType.ROTATE_0;
        }
    }

    /**
     * 处理图片帧，根据方向和镜像标志，对纹理进行处理并返回处理后的纹理id。
     *
     * @param textureIn 输入的纹理id
     * @return 处理后的纹理id
     */
    public int processFlipped(final int textureIn) {
        // flippedProcessor is null before setupProcessors and after release.
        return flippedProcessor.process(textureIn);
    }

    public int processRotated(final int textureIn) {
        return rotationProcessor.process(textureIn);
    }
}
