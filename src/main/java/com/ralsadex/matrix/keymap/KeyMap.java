/*
 * Translates platform key codes into the MKEY_ codes declared here, using a text config file. load
 * first builds a name-to-code table by reflection over the public int constants whose names start
 * with MKEY_. It then reads lines of the form "platformCode = NAME" and stores platform code to
 * matrix code for every NAME found in that table. getMatrixKey maps forward and falls back to the
 * input code, while searchPlatformKey maps back. The name table is static, so it is built once and
 * shared by all instances; each instance's map is cleared and refilled on every load.
 */
package com.ralsadex.matrix.keymap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class KeyMap {
    /**
     * Base for every constant below; each key is an offset from it. It is private, so getFields,
     * which returns only public fields, leaves it out of the name table even though it also starts
     * with MKEY_. Offsets 0xe, 0x20 and 0x21 are not assigned.
     */
    private static final int  MKEY_BEGIN            = 0x4D4B5900;
    public static final int MKEY_ITV                = MKEY_BEGIN + 0x1;
    public static final int MKEY_SETTING            = MKEY_BEGIN + 0x2;
    public static final int MKEY_CHANNEL_PLUS       = MKEY_BEGIN + 0x3;
    public static final int MKEY_CHANNEL_MINUS      = MKEY_BEGIN + 0x4;
    public static final int MKEY_RED                = MKEY_BEGIN + 0x5;
    public static final int MKEY_GREEN              = MKEY_BEGIN + 0x6;
    public static final int MKEY_YELLOW             = MKEY_BEGIN + 0x7;
    public static final int MKEY_BLUE               = MKEY_BEGIN + 0x8;
    public static final int MKEY_CHANNEL            = MKEY_BEGIN + 0x9;
    public static final int MKEY_EXIT               = MKEY_BEGIN + 0xa;
    public static final int MKEY_PLAY_BACK          = MKEY_BEGIN + 0xb;
    public static final int MKEY_AUDIO              = MKEY_BEGIN + 0xc;
    public static final int MKEY_AUDIO_MODE         = MKEY_BEGIN + 0xd;
    public static final int MKEY_VOD                = MKEY_BEGIN + 0xf;
    public static final int MKEY_FAVORITE           = MKEY_BEGIN + 0x10;
    public static final int MKEY_INFO               = MKEY_BEGIN + 0x11;
    public static final int MKEY_SCAN               = MKEY_BEGIN + 0x12;
    public static final int MKEY_REWIND             = MKEY_BEGIN + 0x13;
    public static final int MKEY_FORWARD            = MKEY_BEGIN + 0x14;
    public static final int MKEY_PAUSE              = MKEY_BEGIN + 0x15;
    public static final int MKEY_STOP               = MKEY_BEGIN + 0x16;
    public static final int MKEY_STAR               = MKEY_BEGIN + 0x17;
    public static final int MKEY_POUND              = MKEY_BEGIN + 0x18;
    public static final int MKEY_ZIXUN              = MKEY_BEGIN + 0x19;
    public static final int MKEY_T                  = MKEY_BEGIN + 0x1a;
    public static final int MKEY_3D                 = MKEY_BEGIN + 0x1b;
    public static final int MKEY_TV_INPUT           = MKEY_BEGIN + 0x1c;
    public static final int MKEY_RATIO              = MKEY_BEGIN + 0x1d;
    public static final int MKEY_PIC_EFFECT         = MKEY_BEGIN + 0x1e;
    public static final int MKEY_MUTE               = MKEY_BEGIN + 0x1f;
    public static final int MKEY_GUIDE              = MKEY_BEGIN + 0x22;
    public static final int MKEY_MENU               = MKEY_BEGIN + 0x23;
    public static final int MKEY_PAGE_UP            = MKEY_BEGIN + 0x24;
    public static final int MKEY_PAGE_DOWN          = MKEY_BEGIN + 0x25;
    public static final int MKEY_SHOW               = MKEY_BEGIN + 0x26;

    /**
     * Platform code to matrix code. It stays null until load runs.
     */
    private Map<Integer, Integer> mKeyMaps = null;
    /**
     * Shared by all instances. Keys are constant names with the MKEY_ prefix removed, such as
     * "PAGE_UP", and values are the constants' codes.
     */
    private static Map<String, Integer> mKeys = null;

    /**
     * loadKeys must run first because loadKeyMap resolves names through mKeys. Returns false if
     * the file cannot be opened or read, or if any line fails to parse.
     */
    public boolean load(String config_map_file) {
        loadKeys();
        return loadKeyMap(config_map_file);
    }

    /**
     * A code with no mapping, or any code before load has run, is returned unchanged, so unmapped
     * keys pass straight through.
     */
    public int getMatrixKey(int platKey) {
        if (mKeyMaps != null) {
            if(mKeyMaps.containsKey(platKey)){
               return mKeyMaps.get(platKey);
            }else
                return platKey;
        } else {
            return platKey;
        }
    }

    /**
     * Linear reverse lookup, returning -1 when nothing maps to matrixKey. If several platform
     * codes map to the same key, whichever the HashMap iterates first is returned. mKeyMaps is
     * iterated directly, so load must have been called first.
     */
    public int searchPlatformKey(int matrixKey) {
        for(Map.Entry<Integer, Integer> entry : mKeyMaps.entrySet()) {

            if(matrixKey == entry.getValue()) {

                return entry.getKey();

            }

        }
        return -1;
    }

    private void loadKeys() {
        if (mKeys == null) {
            mKeys = new HashMap<String, Integer>();
            // collect the public MKEY_ constants by reflection, keyed by the name without prefix
            Field[] fields = getClass().getFields();
            for(int i = 0; i < fields.length; i ++) {
                try {
                    String key_name = fields[i].getName();
                    if(key_name.startsWith("MKEY_")
                            && fields[i].getType().getName().equals("int")) {
                        // Strips the five-character "MKEY_" prefix, so MKEY_CHANNEL_PLUS is stored
                        // as "CHANNEL_PLUS". getInt(null) works because the fields are static.
                        key_name = key_name.substring(5).toUpperCase();
                        int value = fields[i].getInt(null);
                        mKeys.put(key_name, value);
                    }
                } catch (Exception e) {
                 e.printStackTrace();
                }
            }
        }
    }

    private boolean loadKeyMap(String config_map_file) {
        // Reusing and clearing the map means a reload drops mappings from the previous file. If a
        // line later fails, entries read before it stay in the map even though false is returned.
        if (mKeyMaps == null) {
            mKeyMaps = new HashMap<Integer, Integer>();
        } else {
            mKeyMaps.clear();
        }

        try (BufferedReader bf = new BufferedReader(new FileReader(
                config_map_file))) {

            String str;
            while ((str = bf.readLine()) != null) {
                str = str.trim();
                // Lines starting with # are skipped. Blank lines contain no '=' and are dropped by
                // the check below.
                if (str.startsWith("#"))
                    continue;

                int pos = str.indexOf("=");
                // pos <= 0 skips lines with no '=' at all and lines that start with '=', which
                // have no platform code.
                if (pos <= 0)
                    continue;

                String platformCode = str.substring(0, pos).trim();
                // The name is upper-cased so that "red" in the file matches "RED".
                String matrixName = str.substring(pos + 1, str.length()).trim()
                        .toUpperCase();

                // Decimal only. A non-numeric code throws NumberFormatException, which aborts the
                // rest of the file and makes the load return false. For example, "23 =
                // channel_plus" maps 23 to MKEY_BEGIN + 0x3.
                Integer pkey = Integer.parseInt(platformCode);
                Integer mkey = mKeys.get(matrixName);
                // Unknown names are skipped silently. A platform code that appears twice keeps the
                // value from its later line.
                if (mkey != null) {
                    mKeyMaps.put(pkey, mkey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
