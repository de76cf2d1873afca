/*
 * Looks up the running package's own ApplicationInfo with its meta-data and returns the CHANNEL
 * entry, giving null in every case where that value cannot be had.
 */
package app.channel.reader.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel the package was built for: the manifest's meta-data CHANNEL.
 */
public class ChannelReader {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also gives null when the key is absent or holds a value that is not
            // a String, so callers must handle null here too.
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // The package's own name is always installed, so this branch is only a formality that
            // the checked exception requires.
            return null;
        }
    }
}
