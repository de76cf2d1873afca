/*
 * Hook the router asks first; returning true stops normal routing.
 */
package com.alvetix.router;

import com.alvetix.router.model.RouteRequest;

public interface Interceptor {
	boolean intercept(RouteRequest requestBuilder);
}
