/*
 * Resolves URL strings to activity or fragment classes using a route table loaded from assets,
 * then starts them with extras and query parameters. init creates the shared instance that
 * getInstance returns, so init must run first or getInstance yields null. parseRequest turns a URL
 * into a RouteRequest, which navigate and getFragment then consume. Both first let the optional
 * interceptor take the request over. A configured entry can mark query names with * to make them
 * required; navigate refuses to start the target until each one has a value.
 */
package com.alvetix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alvetix.router.model.RouteEntry;
import com.alvetix.router.model.RouteRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Router {

	private static Router instance;
	private Context appContext;

	/**
	 * Keyed by the first path segment; each list holds candidate entries that are told apart by
	 * host and full path.
	 */
	private Map<String, List<RouteEntry>> routeMap;
	/**
	 * When set and intercept returns true, navigate does nothing and getFragment returns a blank
	 * Fragment.
	 */
	private Interceptor interceptor;

	public static void init(Context context) {
		instance = new Router(context);
	}

	public Router(Context context) {
		this.appContext = context.getApplicationContext();
		loadRouteMap();
	}

	public static Router getInstance() {
		return instance;
	}

	private void loadRouteMap() {
		// A missing or unparsable asset leaves routeMap null. Every non-http url then resolves to
		// RouteRequest.notFound().
		this.routeMap = RouterUtils.loadAssetRouteMap(appContext, "router_class_list.json");
	}

	/**
	 * Returns null for an empty query, otherwise maps each name to its first value.
	 */
	private Map<String, String> parseQuery(Uri uri) {

		if(TextUtils.isEmpty(uri.getQuery())){
			return null;
		}

		Map<String, String> map = null;
		Set<String> queryNames = uri.getQueryParameterNames();
		if (queryNames != null && queryNames.size() > 0) {
			map = new HashMap();
			for (String name : queryNames) {
				map.put(name, uri.getQueryParameter(name));
			}
		}
		return map;
	}

	//配置中以 * 开头的参数为必传参数，返回去掉 * 后的参数
	private Map<String, String> parseWildcardQuery(Uri uri) {

		if(TextUtils.isEmpty(uri.getQuery())){
			return null;
		}

		Map<String, String> map = null;
		Set<String> queryNames = uri.getQueryParameterNames();
		if (queryNames != null && queryNames.size() > 0) {
			map = new HashMap();
			for (String name : queryNames) {
				String value = uri.getQueryParameter(name);

				// Example: a configured url with query ?*id=0&type=1 yields {id=0}; type is
				// optional and dropped.
				if (name.startsWith("*")) {
					map.put(name.substring(1), value);
				}
			}
		}
		return map;
	}

	//路由解析，配置文件规则
	//  --- http 网址直接返回
	//  --- 以第一段 path 为 key 查找配置，再比对 host 和 path
	// 找不到时返回 RouteRequest.notFound()
	public RouteRequest parseRequest(String url) {
		// Also matches https; such requests carry no entry.
		if (url.startsWith("http")) {//如果是http网址直接显示
			return new RouteRequest(Uri.parse(url), null);
		}
		Uri uri = Uri.parse(url);
		List<String> segs = uri.getPathSegments();

		String groupId = uri.getHost();
		String functionId = null;
		if (segs != null && segs.size() > 0) {
			functionId = segs.get(0);
		}

		if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(functionId) || routeMap == null) {
			return RouteRequest.notFound();
		}

		List<RouteEntry> functions = routeMap.get(functionId);

		if (functions == null || functions.isEmpty()) {
			return RouteRequest.notFound();
		}

		for (RouteEntry f : functions) {
			Uri fuc = Uri.parse(f.url);

			String fucGroupId = fuc.getHost();
			String fucFunctionId = fuc.getPath();

			if (groupId.equals(fucGroupId) && uri.getPath().equals(fucFunctionId)) {
				RouteRequest requestBuilder = new RouteRequest(uri, f);
				return requestBuilder;
			}
		}

		return RouteRequest.notFound();
	}

	public RouteRequest build(String url) {
		return parseRequest(url);
	}

	public Fragment getFragment(RouteRequest requestBuilder) {
		if (interceptor != null && interceptor.intercept(requestBuilder)) {
			return new Fragment();
		}

		Fragment instance = null;
		if (requestBuilder != null && requestBuilder.getUri() != null) {
			try {
				// A missing entry or class, or a class that cannot be instantiated, is caught and
				// replaced by a blank Fragment.
				Class fragClazz = Class.forName(requestBuilder.getEntry().className);
				instance = (Fragment) fragClazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				instance = new Fragment();
			}
			// The extras become arguments even when the blank fallback was used.
			instance.setArguments(requestBuilder.getExtras());
		} else {
			instance = new Fragment();
		}
		return instance;
	}

	//路由跳转
	public void navigate(Context ctx, RouteRequest builder) {
		// Passes request code 0, so an Activity context starts the target through
		// startActivityForResult.
		navigate(ctx, builder, 0, null);
	}

	public void navigate(Context ctx, RouteRequest builder, int requestCode, RouteCallback callback) {

		if (interceptor != null && interceptor.intercept(builder)) {
			return;
		}

		if (ctx == null) {
			// With the application context the target needs NEW_TASK, which is added below.
			ctx = appContext;
		}

		if (builder != null && builder.getUri() != null) {

			String fnUrl = builder.getUri().toString();

            if (fnUrl.startsWith("http")) {
				RouterUtils.openInBrowser(ctx, fnUrl);
				if (callback != null) {
					// Arrival is reported even if the browser could not be started, because
					// openInBrowser swallows that failure.
					callback.onArrival(builder);
				}
                return;
            }

			Class clazz = null;
			try {
				clazz = Class.forName(builder.getEntry().className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onLost(builder);
				}

				startNotFound(ctx);
				return;
			}

			Intent intent = new Intent(ctx, clazz);
			int flags = builder.getFlags();

			//非 activity 启动需要加上 NEW_TASK flag
			boolean isActivity = ctx instanceof Activity;
			if(!isActivity){
				// -1 means the caller set no flags. Example: -1 from a Service gives just
				// NEW_TASK; SINGLE_TOP gives SINGLE_TOP|NEW_TASK.
				flags = (flags == -1 ? Intent.FLAG_ACTIVITY_NEW_TASK : (flags | Intent.FLAG_ACTIVITY_NEW_TASK));
			}

			if (flags != -1) {
				intent.setFlags(flags);
			}

			//参数提取，校验，拼装
			intent.putExtras(builder.getExtras());

			Map<String, String> urlParams = parseQuery(builder.getUri());
			// Required names come from the entry's configured url, not from the requested one.
			Map<String, String> wildcardParams = parseWildcardQuery(Uri.parse(builder.getEntry().url));

			if(wildcardParams != null && wildcardParams.size() > 0){
				for(Map.Entry<String, String> entry : wildcardParams.entrySet()){
					// A required name passes if it is non-empty in either the request's query or
					// the string extras.
					if((urlParams == null || TextUtils.isEmpty(urlParams.get(entry.getKey()))) && TextUtils.isEmpty(builder.getExtras().getString(entry.getKey()))){

						RouterUtils.showCenterToast(ctx, ctx.getString(R.string.router_lack_params));

						if (callback != null) {
							callback.onLost(builder);
						}

						return;
					}
				}
			}

			// Query values go in after the extras and overwrite same-named extras as strings.
			if (null != urlParams && urlParams.size() > 0) {
				for (Map.Entry<String, String> entry : urlParams.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}

			if (isActivity) {
				Activity a = (Activity) ctx;
				// A negative request code starts the activity without expecting a result.
				if (requestCode >= 0) {
					a.startActivityForResult(intent, requestCode);
				} else {
					a.startActivity(intent);
				}

				// Both animation ids must be positive, so one alone is ignored.
				if (builder.getEnterAnim() > 0 && builder.getExitAnim() > 0) {
					a.overridePendingTransition(builder.getEnterAnim(), builder.getExitAnim());
				}
			} else {
				ctx.startActivity(intent);
			}

			if (callback != null) {
				callback.onArrival(builder);
			}

		} else {

			if (callback != null) {
				callback.onLost(builder);
			}

			startNotFound(ctx);
		}
    }

	private void startNotFound(Context ctx) {
		// The component is built from the application context but started with the caller's
		// context, which needs NEW_TASK when it is not an Activity.
		Intent intent = new Intent(appContext, PageNotFoundActivity.class);

		if (!(ctx instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

        ctx.startActivity(intent);
	}

}
