/*
 * Static entry points for the beauty module: copying bundled model and asset files, preloading
 * images, and starting a license check off the caller's thread. Each method brackets its body with
 * AppMethodBeat i and o calls under one numeric id, and every early return closes its bracket
 * first. The context used for the license check comes from the environment service.
 */
package com.ixrovio.beauty;

import android.app.Application;
import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.beauty.utils.BeautyImageUtil;
import com.ixrovio.beauty.utils.STLicenseUtils;
import com.ixrovio.beauty.utils.file.AnimojiFileUtil;
import com.ixrovio.beauty.utils.file.FilterFileUtil;
import com.ixrovio.beauty.utils.file.MakeupFileUtil;
import com.ixrovio.beauty.utils.file.SenseFileUtil;
import com.velvatra.environment.EnvironmentService;

import java.util.concurrent.Executors;

/**
 * <p>
 * 美颜模块初始化类
 * </p>
 */
public class BeautyModule {
    private BeautyModule() {
    }

    public static void init(Application app) {
    }

    /**
     * Runs the copy and preload steps in order on the caller's thread.
     */
    public static void initPreloadedModels() {
        AppMethodBeat.i(21115);
        SenseFileUtil.INSTANCE.copySenseFiles();
        AnimojiFileUtil.INSTANCE.copyAnimojiAssets();
        FilterFileUtil.INSTANCE.copyModelFiles();
        MakeupFileUtil.INSTANCE.copyMakeupFiles();
        BeautyImageUtil.INSTANCE.preload();
        AppMethodBeat.o(21115);
    }

    public static void preloadLicense() {
        AppMethodBeat.i(21116);
        // The license check is started only once BeautyPreloadManager reports that preloading is
        // done.
        if (!BeautyPreloadManager.INSTANCE.isPreloaded()) {
            AppMethodBeat.o(21116);
            return;
        }
        // Each call creates a new single-thread executor for the check.
        Executors.newSingleThreadExecutor().execute(BeautyModule::activateLicense);
        AppMethodBeat.o(21116);
    }

    private static void activateLicense() {
        AppMethodBeat.i(21118);
        STLicenseUtils.checkLicense(getContext());
        AppMethodBeat.o(21118);
    }

    public static Context getContext() {
        AppMethodBeat.i(21117);
        Context context = EnvironmentService.getInstance().getContext();
        AppMethodBeat.o(21117);
        return context;
    }
}
