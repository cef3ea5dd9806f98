/*
 * Loads a pinyin dictionary from an Android asset text file while the object is being constructed,
 * and exposes it as a map from each word to its pinyin syllables. Subclasses supply only the asset
 * name. The constructor calls loadDict, which reads the asset as UTF-8 line by line into
 * pinyinMap.
 */
package com.velvatra.pinyin.lexicons.cncity;

import android.content.Context;

import com.velvatra.pinyin.core.PinyinMapDict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public abstract class AndroidAssetDict extends PinyinMapDict {
    final Context appContext;
    final Map<String, String[]> pinyinMap;

    public AndroidAssetDict(Context context) {
        this.appContext = context.getApplicationContext();
        this.pinyinMap = new HashMap();
        // getAssetName is called here, from the superclass constructor, so an override must not
        // read fields of its own subclass, which are not yet set.
        loadDict();
    }

    @Override
    public Map<String, String[]> getPinyinMap() {
        return this.pinyinMap;
    }

    private void loadDict() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.appContext.getAssets().open(getAssetName()), "utf-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Each usable line holds exactly two whitespace-separated tokens, the syllables
                // and then the word: "bei'jing 北京" stores key 北京 with value [bei, jing]. Lines
                // with any other token count are ignored. A word that repeats overwrites its
                // earlier entry.
                String[] tokens = line.split("\\s+");
                if (!(tokens == null || tokens.length != 2)) {
                    String[] items = tokens[0].split("'");
                    this.pinyinMap.put(tokens[1], items);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IOException ex2) {
            // A missing asset or a read error is printed and swallowed, so the dictionary can end
            // up empty or hold only the lines read before the failure.
            ex2.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Any other throwable still closes the reader and then propagates out of the
            // constructor.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex4) {
                    ex4.printStackTrace();
                }
            }
            throw th;
        }
    }

    protected abstract String getAssetName();
}
