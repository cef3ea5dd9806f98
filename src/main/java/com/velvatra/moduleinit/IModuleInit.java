package com.velvatra.moduleinit;

import android.app.Application;

// 模块启动接口
public interface IModuleInit {

    // 返回模块名称
    String getModuleName();

    // 是否应该在该进程执行初始化操作
    boolean shouldInit(Application app, String currentProcessName);

    // 模块同步初始化
    void init(Application app);


    /**
     * 可为空
     * <p>
     * 模块初始化（在后台线程执行）
     */
    void asyncInit(Application app);
}
