package com.mivomex.common.util;

import com.mivomex.common.R;

/**
 * Flags the live APIs send as 1/0 or "1"/"0" or true/false; the gender flag is true for a man (0 is a woman, as the user card reads it).
 */
public class LiveCommonUtils {

    public static boolean isTrueFlag(Object flag) {
        if (flag instanceof Boolean) {
            return (Boolean) flag;
        }
        if (flag instanceof Number) {
            return ((Number) flag).intValue() == 1;
        }
        return flag != null && ("1".equals(flag.toString().trim()) || "true".equalsIgnoreCase(flag.toString().trim()));
    }

    public static boolean getIsTrue(Object flag) {
        return isTrueFlag(flag);
    }

    public static boolean parseGender(Object gender) {
        return isTrueFlag(gender);
    }

    public static boolean toGender(Object gender) {
        return isTrueFlag(gender);
    }

    /**
     * The gender badge: male for true, female for false.
     */
    public static int getGenderIcon(boolean male) {
        return male ? R.drawable.common_gender_male : R.drawable.common_gender_female;
    }

    public static int getGenderIconRes(boolean male) {
        return getGenderIcon(male);
    }
}
