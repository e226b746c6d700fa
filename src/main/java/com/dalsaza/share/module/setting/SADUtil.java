/*
 * Reports whether a stored integer setting, read with a default of 0, equals 1.
 */
package com.dalsaza.share.module.setting;

import unnamed.AppSettings;
import unnamed.KeyDecoder;

public class SADUtil {

    public static boolean pri(){
        return AppSettings.getIntWithDefault(KeyDecoder.decode("F6IEC2"), 0) == 1;
    }
}
