// Stand-in for Meituan-Dianping Logan (com.dianping.logan), whose Android library Maven Central
// does not serve: it appends log lines to one plain text file a day and hands those files to a
// SendLogRunnable for upload.
package com.dianping.logan;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Logan {
    private static File logDir;
    private static SendLogRunnable sendLogRunnable;

    public static synchronized void init(Context context) {
        logDir = new File(context.getFilesDir(), "logan");
        logDir.mkdirs();
    }

    public static boolean isInitialized() {
        return logDir != null;
    }

    /**
     * Appends one line "time&lt;TAB&gt;type&lt;TAB&gt;log" to today's file; does nothing before init.
     */
    public static synchronized void w(String log, int type) {
        if (logDir == null) {
            return;
        }
        long now = System.currentTimeMillis();
        try (FileWriter writer = new FileWriter(getLogFile(Util.a(now)), true)) {
            writer.write(now + "\t" + type + "\t" + log + "\n");
        } catch (IOException ignored) {
            // A log line that can't be written is lost, as in the library.
        }
    }

    /**
     * The file of one day (yyyy-MM-dd), existing or not; null before init.
     */
    public static File getLogFile(String date) {
        return logDir == null ? null : new File(logDir, date);
    }

    public static void setSendLogRunnable(SendLogRunnable runnable) {
        sendLogRunnable = runnable;
    }

    /**
     * Hands each requested day's file, if it exists, to the SendLogRunnable on a new thread, one after another.
     */
    public static void send(final List<UploadModel> models) {
        final SendLogRunnable runnable = sendLogRunnable;
        if (runnable == null || logDir == null || models == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UploadModel> days = new ArrayList<>();
                for (UploadModel model : models) {
                    File file = getLogFile(model.a);
                    if (file != null && file.exists()) {
                        days.add(model);
                    }
                }
                for (int i = 0; i < days.size(); i++) {
                    SendAction action = new SendAction();
                    action.b = days.get(i).a;
                    action.e = days.get(i).b;
                    runnable.start(action, i + 1, days.size());
                    runnable.a(getLogFile(action.b));
                }
            }
        }, "logan-send").start();
    }
}
