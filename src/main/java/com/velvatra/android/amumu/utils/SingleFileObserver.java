package com.velvatra.android.amumu.utils;

import android.os.FileObserver;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.base.LogDevUtil;

/**
 * fileObserver 本身只可以监听一个具体的文件或文件夹,监听文件夹时候无法监听到子目录的变化
 */
public class SingleFileObserver extends FileObserver {


    String path;

    /**
     * Monitor all file events on the specified file
     * @param path 要监听的绝对路径,可以是单个文件的路径,也可以是文件夹
     *
     */
    public SingleFileObserver(String path) {
        // Watches every event type. Use the other constructor with a mask to narrow it.
        this(path, ALL_EVENTS);
        this.path = path;
    }

    /**
     * Monitor designated file events on the specified file
     * @param path 要监听的绝对路径,可以是单个文件的路径,也可以是文件夹
     * @param informable 要监听的 FileObserver 事件类型
     */
    public SingleFileObserver(String path, int informable) {
        super(path, informable);
        this.path = path;
    }

    @Override
    public void onEvent(int event, String path) {
        AppMethodBeat.i(36540);
        LogDevUtil.verbose("jdoe","watch current path is " + path);
        AppMethodBeat.o(36540);
    }

}
