package com.netease.nimlib.ipc.cp.util;

import android.content.Context;
import android.net.Uri;

import com.netease.nimlib.ipc.NIMContentProvider;

/**
 * The URIs of the SDK's content provider: content://{package}{authority suffix}/NIM/{name}/{key}/{type},
 * where name is the store, key the entry and type the operation (1 read a string, 6 write one).
 */
public final class ProviderUri {

    private ProviderUri() {
    }

    public static Uri build(Context context, String name, String key, int type) {
        return Uri.parse("content://" + context.getPackageName() + NIMContentProvider.getProviderAuthoritySuffix())
                .buildUpon().appendPath("NIM").appendPath(name).appendPath(key).appendPath(String.valueOf(type)).build();
    }
}
