/*
 * Static entry point that hands out the super-team service and observer by asking NIMClient for
 * their implementations; the class cannot be instantiated, and main only prints a greeting.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.superteam.SuperTeamService;
import com.netease.nimlib.sdk.superteam.SuperTeamServiceObserver;

public final class NIMSuperTeamSDK {
	private NIMSuperTeamSDK() {
	}

	/**
	 * 获取超级群的 Observer
	 */
	static public SuperTeamServiceObserver getSuperTeamServiceObserve() {
		return NIMClient.getService(
				SuperTeamServiceObserver.class);
	}

	/**
	 * 获取超级群的 Service
	 */
	static public SuperTeamService getSuperTeamService() {
		return NIMClient.getService(SuperTeamService.class);
	}

	public static void main(String[] args) {
		System.out.println("Hello, NIM Android SDK!");
	}
}
