/*
 * Static helpers for the router. They read JSON assets with Gson into a route table or a string
 * list, check a URI against an asset whitelist by host and path, open URLs in a browser and show
 * centred toasts. Read and parse failures are printed and returned as null instead of being
 * thrown.
 */
package com.alvetix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvetix.router.model.RouteEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class RouterUtils {

	//解析返回的 Json 集合：Map<String, List< RouteEntry >>
	public static Map<String, List<RouteEntry>> parseJsonMap(InputStream is) {
		Map<String, List<RouteEntry>> routeMap = null;
		try {
			// The whole stream is read into a buffer sized by available() and decoded with the
			// platform default charset.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();

			String jsonString = new String(buffer);
			Gson gson = new Gson();
			routeMap = gson.fromJson(jsonString, new TypeToken<Map<String, List<RouteEntry>>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routeMap;
	}

	public static Map<String, List<RouteEntry>> loadAssetRouteMap(Context ctx, String filePath) {
		Map<String, List<RouteEntry>> routeMap = null;
		try {
			// An asset that cannot be opened gives null here; parse errors already give null
			// inside parseJsonMap.
			routeMap = RouterUtils.parseJsonMap(ctx.getAssets().open(filePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return routeMap;
	}

	//使用默认浏览器打开 h5
	public static void openInBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		try {
			intent.setData(Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			if (!(ctx instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Failures such as no browser being installed are caught and printed.
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//校验是否在白名单内，只校验 host 和 path，抛弃 query 部分
	public static boolean isInWhiteList(Context ctx, Uri input) {

		String rawHost = input.getHost();
		String rawPath = input.getPath();

		List<String> whiteList = RouterUtils.readAssetList(ctx, "router_white_list.json");
		if (whiteList != null && !whiteList.isEmpty()) {
			for (String item : whiteList) {
				Uri itemUri = Uri.parse(item);

				String itemHost = itemUri.getHost();
				String itemPath = itemUri.getPath();

				if (null != rawHost && null != rawPath && rawHost.equals(itemHost) && rawPath.equals(itemPath)) {
					return true;
				}
			}
		}

		return false;
	}


	public static List<String> readAssetList(Context ctx, String fileName) {
		AssetManager assets = ctx.getAssets();

		try {
			InputStream is = assets.open(fileName);
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();

			String jsonString = new String(buffer);
			Gson gson = new Gson();
			// Returns null on any read or parse failure, which isInWhiteList treats as an empty
			// list.
			return gson.fromJson(jsonString, new TypeToken<List<String>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public static void showCenterToast(Context context, String txt) {
		Toast toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
		// Centres the toast on screen instead of showing it at the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
