package com.alvetix.router.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the asset router_class_list.json: the route's url (scheme://host/group/page, a
 * query key starting with * names an extra the page needs) and the class of the page it opens.
 */
public class RouteEntry {

	@SerializedName("url")
	public String url;

	@SerializedName("class")
	public String className;
}
