// Stand-in for the Play expansion downloader's service, which no registry serves. The real one
// downloads only after Google Play's licence server allows it; that server cannot be reached from
// here, so this stand-in always refuses: it starts no download and says that one is still needed.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.content.Context;

public class DownloaderService {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    private static final int LICENCE_REFUSED = -1;

    public static int startDownloadServiceIfRequired(Context context, String channelId,
            PendingIntent notificationClient, byte[] salt, String publicKey) {
        return LICENCE_REFUSED;
    }
}
