/*
 * Derives a device identifier string from the Android ID setting.
 */
package com.melrora.sanatorium.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        // Concatenating with "" turns a null setting into the text "null" instead of throwing.
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The ID's 32-bit hashCode, sign-extended, fills the UUID's high 64 bits, and the low 64
        // bits are zero.
        UUID uuid = new UUID(androidId.hashCode(), 0L);
        return uuid.toString();
    }
}
