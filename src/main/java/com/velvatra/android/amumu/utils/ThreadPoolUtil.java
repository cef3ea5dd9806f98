/*
 * Gives the process one lazily created, shared pool of three worker threads. getInstance builds it
 * under a class lock with a second null check, and the volatile field lets other threads see the
 * finished instance. Tasks passed to execute wait in the queue while all three threads are busy.
 */
package com.velvatra.android.amumu.utils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private static volatile ThreadPoolUtil instance;

    private static final int POOL_SIZE = 3;

    private Executor executor;


    private ThreadPoolUtil(){
        AppMethodBeat.i(36544);
        executor = Executors.newFixedThreadPool(POOL_SIZE);
        AppMethodBeat.o(36544);
    }

    public static ThreadPoolUtil getInstance(){
        AppMethodBeat.i(36547);
        if (instance == null){
            synchronized (ThreadPoolUtil.class){
                if (instance == null){
                    instance = new ThreadPoolUtil();
                }
            }
        }
        AppMethodBeat.o(36547);
        return instance;
    }


    public void execute(Runnable runnable){
        AppMethodBeat.i(36550);
        executor.execute(runnable);
        AppMethodBeat.o(36550);
    }

}
