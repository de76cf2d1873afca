/*
 * Holds one server environment whose name and four address strings are set once in the constructor
 * and never change. ServerUrlHelper compares the saved name with moduleName and takes the new API
 * and statistics addresses from the matching item.
 */
package com.basebizguotang.base.server;

/**
 * One server environment the debug page offers: its name and its addresses.
 */
public class ServerItem {
    /**
     * ServerUrlHelper calls equals on this name for each item in the list, so it has to be
     * non-null in every item.
     */
    private final String moduleName;
    private final String serverApi;
    private final String serverStatistics;
    private final String serverNewApi;
    private final String serverH5;

    public ServerItem(String moduleName, String serverApi, String serverStatistics, String serverNewApi, String serverH5) {
        this.moduleName = moduleName;
        this.serverApi = serverApi;
        this.serverStatistics = serverStatistics;
        this.serverNewApi = serverNewApi;
        this.serverH5 = serverH5;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getServerApi() {
        return serverApi;
    }

    public String getServerStatistics() {
        return serverStatistics;
    }

    public String getServerNewApi() {
        return serverNewApi;
    }

    public String getServerH5() {
        return serverH5;
    }
}
