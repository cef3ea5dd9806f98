/*
 * Keeps one device identifier for the process and a small encoded key/value store whose entries
 * are mirrored into SharedPreferences and into a properties file on external storage. Reads take
 * the first non-empty copy from the lookups in a fixed order, with the external file before
 * preferences, and decode it with ConfigCodec; writes encode once and push the same ciphertext to
 * every copy. The device id resolves lazily: a stored id beats the one from DidUtil, and when both
 * are absent a hash of DeviceInfo2 identifiers is generated, then written back. Public accessors
 * are synchronized on the instance, so the cached fields and the read-modify-write of the
 * properties file do not interleave.
 */
package com.g.bratanix.storage2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.log.Logger2;
import com.g.bratanix.storage2.info.AppSettings;
import com.g.bratanix.storage2.info.DeviceInfo2;
import com.g.bratanix.storage2.info.DeviceInfoFactory;
import com.g.bratanix.storage2.util.ContextHelper;
import com.g.bratanix.storage2.util.ConfigCodec;
import com.g.bratanix.storage2.util.DidUtil;
import com.g.bratanix.storage2.util.ExternalStorageUtil;
import com.g.bratanix.storage2.util.Md5Util;
import com.g.bratanix.storage2.util.PropertiesFileUtil;

import java.io.File;
import java.util.HashMap;

public class DeviceIdStore {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully constructed instance.
     */
    private static volatile DeviceIdStore instance = null;
    /**
     * Kept from the first getInstance call; the factories, preferences and ContextHelper all use
     * it.
     */
    private Context context;
    /**
     * 设备标识
     */
    private String deviceId;

    private DeviceInfo2 deviceInfo;
    private AppSettings settings;

    public DeviceIdStore(Context context) {
        AppMethodBeat.i(25598);
        init(context);
        AppMethodBeat.o(25598);
    }

    /**
     * Double-checked locking: only the first caller's Context is used, and later arguments are
     * ignored once instance is set.
     */
    public static DeviceIdStore getInstance(Context context) {
        AppMethodBeat.i(25600);
        if (instance == null) {
            synchronized (DeviceIdStore.class) {
                try {
                    if (instance == null) {
                        instance = new DeviceIdStore(context);
                    }
                } catch (Throwable t) {
                    // Closes the trace before rethrowing so every AppMethodBeat.i is matched by an
                    // o, even on failure.
                    AppMethodBeat.o(25600);
                    throw t;
                }
            }
        }
        AppMethodBeat.o(25600);
        return instance;
    }

    private void init(Context context) {
        AppMethodBeat.i(25602);
        this.context = context;
        deviceInfo = DeviceInfoFactory.createDeviceInfo(context);
        settings = DeviceInfoFactory.createSettings(context);
        AppMethodBeat.o(25602);
    }

    /**
     * Each call re-stamps the current device id, so callers always get it filled in. If the
     * factory throws, an empty DeviceInfo2 is used instead.
     */
    public synchronized DeviceInfo2 getDeviceInfo() {
        AppMethodBeat.i(25603);
        try {
            if (deviceInfo == null) {
                deviceInfo = DeviceInfoFactory.createDeviceInfo(context);
            }
        } catch (Throwable t) {
            Logger2.logError(t);
            deviceInfo = new DeviceInfo2();
        }
        deviceInfo.setDeviceId(getDeviceId());
        DeviceInfo2 deviceInfo2 = deviceInfo;
        AppMethodBeat.o(25603);
        return deviceInfo2;
    }

    public synchronized AppSettings getSettings() {
        AppMethodBeat.i(25604);
        if (settings == null) {
            settings = DeviceInfoFactory.createSettings(context);
        }
        AppSettings appSettings = settings;
        AppMethodBeat.o(25604);
        return appSettings;
    }

    /**
     * 获取设备id
     */
    private synchronized String getDeviceId() {
        AppMethodBeat.i(25605);
        try {
            if (hasValue(deviceId)) {
                String str = deviceId;
                AppMethodBeat.o(25605);
                return str;
            }

            String did = DidUtil.readDid();
            //优先读取已保存的设备id,其次使用原始值
            String configDeviceId = readStoredValue("GT_SETTING_DID_KEY");
            // A stored value wins over DidUtil's, so the two may differ; DidUtil's copy is then
            // left as it is.
            if (hasValue(configDeviceId)) {
                deviceId = configDeviceId;
            } else if (hasValue(did)) {
                deviceId = did;
            }

            //本地和缓存文件中都没有的情况下重新生成
            if (!hasValue(deviceId)) {
                deviceId = generateDeviceId();
            }

            // DidUtil is written only when it had nothing, so an existing value there is never
            // overwritten.
            if (!hasValue(did)) {
                //保存原始值
                DidUtil.saveDid(deviceId);
            }

            //保存到本地存储
            writeStoredValue(deviceId, "GT_SETTING_DID_KEY");

            String str2 = deviceId;
            AppMethodBeat.o(25605);
            return str2;
        } catch (Throwable t) {
            // Any failure yields "" without caching, leaving deviceId as whatever was assigned
            // before the throw.
            Logger2.logError(t);
        }
        AppMethodBeat.o(25605);
        return "";
    }

    public synchronized String getStoredValue(String fileName) {
        AppMethodBeat.i(25606);
        String value = readStoredValue(fileName);
        AppMethodBeat.o(25606);
        return value;
    }

    /**
     * Note the swapped argument order: writeStoredValue takes the value first.
     */
    public synchronized void putValue(String fileName, String value) {
        AppMethodBeat.i(25608);
        writeStoredValue(value, fileName);
        AppMethodBeat.o(25608);
    }

    public synchronized void saveValue(String storeName, String value, String codecKey) {
        AppMethodBeat.i(25610);
        saveEncryptedValue(value, storeName, codecKey);
        AppMethodBeat.o(25610);
    }

    /**
     * valueName is passed to ConfigCodec.decrypt as its key, so it must equal the codecKey given
     * to saveValue for the same storeName.
     */
    public synchronized String lookupValue(String storeName, String valueName) {
        AppMethodBeat.i(25609);
        String readValue = readValue(storeName, valueName);
        AppMethodBeat.o(25609);
        return readValue;
    }

    /**
     * If deviceInfo is null the extra is dropped, not kept for later.
     */
    public synchronized void setExtra(String extra) {
        AppMethodBeat.i(25612);
        if (deviceInfo != null) {
            deviceInfo.setExtra(extra);
        }
        AppMethodBeat.o(25612);
    }

    /**
     * Returns null only when every lookup is empty; a copy in the external file shadows the
     * preferences copy even if that one is newer.
     */
    private String readStoredValue(String storeName) {
        AppMethodBeat.i(25614);
        String memoryValue = readFromMemory(storeName);
        String readValue;
        if (TextUtils.isEmpty(memoryValue)) {
            if (TextUtils.isEmpty(memoryValue = readFromExternal(storeName))) {
                if (TextUtils.isEmpty(memoryValue = readFromPrefs(storeName))) {
                    AppMethodBeat.o(25614);
                    return null;
                }
            }
            readValue = ConfigCodec.decrypt("",memoryValue);
            AppMethodBeat.o(25614);
            return readValue;
        }
        readValue = ConfigCodec.decrypt("",memoryValue);
        AppMethodBeat.o(25614);
        return readValue;
    }

    private String readValue(String storeName, String valueName) {
        AppMethodBeat.i(25616);
        String memoryValue = readFromMemory(storeName);
        String readValue;
        if (TextUtils.isEmpty(memoryValue)) {
            if (TextUtils.isEmpty(memoryValue = readFromExternal(storeName))) {
                if (TextUtils.isEmpty(memoryValue = readFromPrefs(storeName))) {
                    AppMethodBeat.o(25616);
                    return null;
                }
            }
            readValue = ConfigCodec.decrypt(valueName,memoryValue);
            AppMethodBeat.o(25616);
            return readValue;
        }
        readValue = ConfigCodec.decrypt(valueName,memoryValue);
        AppMethodBeat.o(25616);
        return readValue;
    }

    /**
     * An empty ciphertext writes nothing, so old copies stay in place. Return values of
     * writeExternal are ignored.
     */
    private void writeStoredValue(String value, String storeName) {
        AppMethodBeat.i(25618);
        String ciphertext = ConfigCodec.encrypt("", value);
        if (!TextUtils.isEmpty(ciphertext)) {
            writePrefs(storeName, ciphertext);
            writeExternal(storeName, ciphertext);
            writeMemory(storeName, ciphertext);
        }
        AppMethodBeat.o(25618);
    }

    private void saveEncryptedValue(String value, String storeName, String codecKey) {
        AppMethodBeat.i(25620);
        String ciphertext = ConfigCodec.encrypt(codecKey, value);
        if (!TextUtils.isEmpty(ciphertext)) {
            writePrefs(storeName, ciphertext);
            writeExternal(storeName, ciphertext);
            writeMemory(storeName, ciphertext);
        }
        AppMethodBeat.o(25620);
    }

    /**
     * Writes empty strings instead of removing keys; readers treat empty as absent, so
     * readStoredValue then returns null.
     */
    public void clearValue(String name) {
        AppMethodBeat.i(25621);
        writePrefs(name, "");
        writeExternal(name, "");
        writeMemory(name, "");
        AppMethodBeat.o(25621);
    }

    /**
     * 由设备信息拼接后经过 md5 生成设备id
     */
    private String generateDeviceId() {
        AppMethodBeat.i(25635);
        // Generation can run before getDeviceInfo has ever been called, so the info is created
        // here if missing.
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoFactory.createDeviceInfo(context);
        }
        String hardwareId = deviceInfo.getHardwareId();
        String primaryId = deviceInfo.getPrimaryId();
        if (TextUtils.isEmpty(primaryId)) {
            primaryId = ContextHelper.readPrimaryId(context, true);
        }
        String secondaryId = deviceInfo.getSecondaryId();
        if (TextUtils.isEmpty(secondaryId)) {
            secondaryId = ContextHelper.readSecondaryId(context, true);
        }
        // String concatenation turns a null id into the text "null". Example: "h1", "p", "s" hash
        // the bytes of "h1ps".
        String result = Md5Util.md5(new StringBuilder(String.valueOf(hardwareId)).append(primaryId).append(secondaryId).toString().getBytes());
        AppMethodBeat.o(25635);
        return result;
    }


    private String readFromMemory(String storeName) {
        return "";
    }

    private void writeMemory(String storeName, String value) {
    }

    private String readFromExternal(String storeName) {
        AppMethodBeat.i(25629);

        // Without read access the file is skipped and the preferences copy is used.
        if (!ExternalStorageUtil.canRead()) {
            AppMethodBeat.o(25629);
            return "";
        }
        HashMap properties = PropertiesFileUtil.load(Environment.getExternalStorageDirectory() + File.separator + ".GidConfig" + File.separator + "", "UTF-8");
        // A missing key gives null, which TextUtils.isEmpty treats like empty.
        String value = (String) properties.get(storeName);
        AppMethodBeat.o(25629);
        return value;

    }

    private boolean writeExternal(String storeName, String value) {
        AppMethodBeat.i(25624);
        try {
            if (!ExternalStorageUtil.canWrite()) {
                AppMethodBeat.o(25624);
                return false;
            }
            String configPath = Environment.getExternalStorageDirectory() + File.separator + ".GidConfig" + File.separator + "";
            // Loads the whole file and saves it back, so other keys survive the update.
            HashMap map = PropertiesFileUtil.load(configPath, "UTF-8");
            map.put(storeName, value);
            boolean saved = PropertiesFileUtil.save(configPath, map);
            AppMethodBeat.o(25624);
            return saved;
        } catch (Throwable th) {
            Logger2.logError(th);
        }
        AppMethodBeat.o(25624);
        return false;
    }


    private void writePrefs(String storeName, String value) {
        AppMethodBeat.i(25626);
        try {
            // apply() writes asynchronously; errors are logged and swallowed.
            context.getSharedPreferences("", 0).edit().putString(storeName, value).apply();
        } catch (Throwable th) {
            Logger2.logError(th);
        }
        AppMethodBeat.o(25626);
    }


    private String readFromPrefs(String storeName) {
        AppMethodBeat.i(25631);
        // Missing keys come back as "", the absent marker that readStoredValue checks for.
        String string = context.getSharedPreferences("", 0).getString(storeName, "");
        AppMethodBeat.o(25631);
        return string;
    }

    /**
     * True only for a non-null, non-empty string.
     */
    private boolean hasValue(String value) {
        AppMethodBeat.i(25633);
        boolean isEmpty = TextUtils.isEmpty(value);
        AppMethodBeat.o(25633);
        return !isEmpty;
    }
}
