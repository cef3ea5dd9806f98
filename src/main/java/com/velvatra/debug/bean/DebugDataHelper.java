/*
 * Builds the debug menu items from the main_item_text string array, parsing each entry and
 * dropping the first item when logging is off. It then fills in status text from DebugSP for the
 * API-environment, mock and image-monitor entries, found by request codes 1, 1001 and 4.
 */
package com.velvatra.debug.bean;

import android.content.Context;

import com.velvatra.debug.R;
import com.velvatra.debug.config.ApiEnv;
import com.velvatra.debug.config.MockStatus;
import com.velvatra.debug.debug.DebugSP;
import com.velvatra.environment.EnvironmentService;

import java.util.ArrayList;
import java.util.List;

public class DebugDataHelper {
    public static List<DebugItem> loadItems(Context context) {
        List<DebugItem> dataList = new ArrayList<>();

        String[] dataArray = context.getResources().getStringArray(R.array.main_item_text);

        // entries are "title#requestCode#route", requestCode and route optional
        for (String str : dataArray) {
            DebugItem item = new DebugItem();
            if (str.contains("#")) {
                // For example, "Mock#1001" gives title "Mock", requestCode 1001 and no route. A
                // second segment that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                String[] strings = str.split("#");
                item.title = strings[0];
                item.requestCode = Integer.valueOf(strings[1]);
                if (strings.length >= 3) {
                    item.route = strings[2];
                }
            } else {
                item.title = str;
            }
            item.status = "";
            dataList.add(item);
        }

        if (!EnvironmentService.getInstance().isLogEnabled()) {
            // Drops whichever item is first by position; an empty array makes this throw
            // IndexOutOfBoundsException.
            dataList.remove(0);
        }

        setApiEnvStatus(dataList);
        setMockStatus(dataList);
        syncImageMonitorStatus(dataList);
        return dataList;
    }

    private static void setApiEnvStatus(List<DebugItem> dataList) {
        for (DebugItem item : dataList) {
            if (item.requestCode == 1) {
                // Falls back to the PRO environment's value when nothing is stored.
                item.status = DebugSP.get("key_api_env", ApiEnv.PRO.getValue());
            }
        }
    }

    public static void setMockStatus(List<DebugItem> dataList) {
        for (DebugItem item : dataList) {
            if (item.requestCode == 1001) {
                item.status = (DebugSP.get("key_mock", false) ?
                        MockStatus.OPEN : MockStatus.CLOSE).getValue();
            }
        }
    }

    /**
     * Only the first item with code 4 is updated; returns the stored flag, or false when no such
     * item exists.
     */
    public static boolean syncImageMonitorStatus(List<DebugItem> dataList) {
        for (DebugItem item : dataList) {
            if (item.requestCode == 4) {
                boolean isShowImageMonitor = DebugSP.get("key_image_monitor", false);

                item.status = (isShowImageMonitor ? MockStatus.OPEN : MockStatus.CLOSE).getValue();

                return isShowImageMonitor;
            }
        }
        return false;
    }

}
