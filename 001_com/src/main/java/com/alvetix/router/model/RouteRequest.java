package com.alvetix.router.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.alvetix.router.Router;

import java.io.Serializable;

/**
 * A route request: the parsed url, the route-table entry it matched (null when none), the extras
 * handed to the page and the intent flags. Router.build(url) makes one; the callers' put and
 * navigate forms all land on the same members.
 */
public class RouteRequest {

	private final Uri uri;
	private final RouteEntry entry;
	private final Bundle extras = new Bundle();
	private int flags = -1;
	private int enterAnim;
	private int exitAnim;

	public RouteRequest(Uri uri, RouteEntry entry) {
		this.uri = uri;
		this.entry = entry;
	}

	/**
	 * The request for a url that matches no route: navigating it opens PageNotFoundActivity.
	 */
	public static RouteRequest notFound() {
		return new RouteRequest(null, null);
	}

	public Uri getUri() {
		return uri;
	}

	public RouteEntry getEntry() {
		return entry;
	}

	public Bundle getExtras() {
		return extras;
	}

	public int getFlags() {
		return flags;
	}

	public int getEnterAnim() {
		return enterAnim;
	}

	public int getExitAnim() {
		return exitAnim;
	}

	/**
	 * Puts one extra, typed by its value (every put form below lands here).
	 */
	public RouteRequest putValue(String key, Object value) {
		if (value == null || value instanceof String) {
			extras.putString(key, (String) value);
		} else if (value instanceof Integer) {
			extras.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			extras.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			extras.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			extras.putFloat(key, (Float) value);
		} else if (value instanceof Double) {
			extras.putDouble(key, (Double) value);
		} else if (value instanceof Parcelable) {
			extras.putParcelable(key, (Parcelable) value);
		} else if (value instanceof Serializable) {
			extras.putSerializable(key, (Serializable) value);
		}
		return this;
	}

	public RouteRequest put(String key, Object value) {
		return putValue(key, value);
	}

	public RouteRequest putExtra(String key, Object value) {
		return putValue(key, value);
	}

	public RouteRequest withValue(String key, Object value) {
		return putValue(key, value);
	}

	public RouteRequest withString(String key, Object value) {
		return putValue(key, value);
	}

	public RouteRequest withInt(String key, Object value) {
		return putValue(key, value);
	}

	public RouteRequest withParam(String key, Object value) {
		return putValue(key, value);
	}

	public RouteRequest withFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public RouteRequest setFlags(int flags) {
		return withFlags(flags);
	}

	public RouteRequest addFlags(int flags) {
		return withFlags(this.flags == -1 ? flags : this.flags | flags);
	}

	public void open(Context ctx) {
		Router.getInstance().navigate(ctx, this);
	}

	public void navigate(Context ctx) {
		open(ctx);
	}

	public void navigation(Context ctx) {
		open(ctx);
	}

	public void go(Context ctx) {
		open(ctx);
	}

	public void start(Context ctx) {
		open(ctx);
	}

	/**
	 * The page as a Fragment, for routes whose class is a fragment.
	 */
	public Fragment navigation() {
		return Router.getInstance().getFragment(this);
	}
}
