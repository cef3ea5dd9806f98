/*
 * Default base for modules: shouldInit accepts every process, while subclasses must supply the
 * name and both init steps.
 */
package com.velvatra.moduleinit;

import android.app.Application;

/**
 * 默认抽象类
 */

public abstract class ModuleInit implements IModuleInit {

    @Override
    public abstract String getModuleName();

    @Override
    public boolean shouldInit(Application app, String currentProcessName) {
        return true;
    }

    @Override
    public abstract void init(Application app);

    @Override
    public abstract void asyncInit(Application app);
}
