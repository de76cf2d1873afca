package com.alvetix.router;

import com.alvetix.router.gognutggatttg.uaugouan_2;

public interface Interceptor {
	/**
	 * Returning true stops navigate silently, and makes getFragment return an empty Fragment.
	 */
	boolean intercept(uaugouan_2 requestBuilder);
}
