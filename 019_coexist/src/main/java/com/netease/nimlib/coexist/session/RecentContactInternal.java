/*
 * Declares a single public query, isRemoteRead, for recent contacts.
 */
package com.netease.nimlib.coexist.session;

import com.netease.nimlib.coexist.annotation.PublicApi;

@PublicApi
public interface RecentContactInternal {

    @PublicApi
    boolean isRemoteRead();
}
