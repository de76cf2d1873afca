/*
 * Keeps a shared list of preloaded stream URLs, and each URL holds one cached resolution result
 * per network kind: the backup slot on Wi-Fi and the primary slot on any other network.
 * addPreloadUrls registers matching URLs at priority 0. runPendingGslbTasks then sends a
 * GslbManager request for each current-network slot that is new or invalid and marks it 1, and
 * gslbCallback stores a successful response at priority 2. requestGslb answers from a valid
 * priority-2 slot, or else starts a one-off request on its own thread. A handler task that runs
 * once a minute and a connectivity listener invalidate stale results so that they are requested
 * again, and removePreloadUrls stops both once the list is empty.
 */
package com.netease.neliveplayer.proxy.gslb;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.neliveplayer.DynamicLibLoader;
import com.netease.neliveplayer.util.PermissionChecker;
import com.netease.neliveplayer.util.log.Logger2;
import com.netease.neliveplayer.util.handler.HandlerManager;
import com.netease.neliveplayer.util.sys.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GslbPreloadManager {

    /**
     * Holds one pair per key, since addPreloadUrlsInternal and gslbCallback both look for an
     * existing key before adding. It is a copy-on-write list, so each iterator walks a snapshot
     * and the callback, handler task and listener can loop over it while other threads add or
     * remove pairs.
     */
    private static CopyOnWriteArrayList<GslbPair> preloadEntries = new CopyOnWriteArrayList<GslbPair>();
    /**
     * Created by the first addPreloadUrls call that finds it null, and set back to null by
     * removePreloadUrls when the list empties. While it is non-null, periodicCheckTask keeps
     * rescheduling itself on it.
     */
    private static Handler handler;
    /**
     * Receives the responses to requests started by runPendingGslbTasks and matches each one to
     * the pair whose key equals response.cdnName.
     */
    private static GslbManager.GslbCallback gslbCallback = new GslbManager.GslbCallback() {
        @Override
        public void onResult(NEGslbOutParam response) {
            boolean notify = false;
            Logger2.info("NEPreloadUtils", "onResponse ");
            Iterator<GslbPair> iterator = preloadEntries.iterator();
            while (iterator.hasNext()) {
                GslbPair pair = iterator.next();
                if (pair.key.equals(response.cdnName)) {
                    notify = true;
                    // The slot is chosen by the network at response time, not at request time, so
                    // a response that arrives after a network switch is stored in the other
                    // network's slot.
                    if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                        GslbCandidate backup = pair.backup != null ? pair.backup : new GslbCandidate();
                        // A failed response leaves the slot's priority unchanged but marks it
                        // invalid, so the next runPendingGslbTasks pass sends the request again.
                        if (!response.success) {
                            backup.valid = false;
                        } else {
                            backup.priority = 2;
                            backup.result = response;
                            backup.valid = true;
                        }
                        pair.backup = backup;
                        // The timestamp was set when runPendingGslbTasks sent the request, so the
                        // logged duration is the time from request to response.
                        Logger2.info("NEPreloadUtils", "onResponse,url:" + pair.key + ",duration:" + (System.currentTimeMillis() - pair.backup.timestamp) + ",GslbResultStatus WIFI:" + backup.priority);
                    } else {
                        GslbCandidate primary = pair.primary != null ? pair.primary : new GslbCandidate();
                        if (!response.success) {
                            primary.valid = false;
                        } else {
                            primary.priority = 2;
                            primary.result = response;
                            primary.valid = true;
                        }
                        pair.primary = primary;
                        Logger2.info("NEPreloadUtils", "onResponse,true,url:" + pair.key + ",duration:" + (System.currentTimeMillis() - pair.primary.timestamp) + ",GslbResultStatus 4G:" + primary.priority);
                    }
                    break;
                }
            }
            // No pair has this key, so a new pair is added with only the current network's slot,
            // already at priority 2 and holding the result. The other slot stays null, so
            // runPendingGslbTasks and queryPreloadStatus skip this pair while on the other
            // network.
            if (!notify) {
                GslbPair pair = new GslbPair();
                pair.key = response.cdnName;
                GslbCandidate candidate = new GslbCandidate();
                candidate.priority = 2;
                candidate.valid = true;
                candidate.timestamp = System.currentTimeMillis();
                candidate.result = response;
                if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                    pair.backup = candidate;
                } else {
                    pair.primary = candidate;
                }
                preloadEntries.add(pair);
                Logger2.info("NEPreloadUtils", "onResponse,false,url:" + pair.key + ",duration:" + (System.currentTimeMillis() - candidate.timestamp));
            }
            // Each response triggers another pass, so slots left invalid, or pairs added in the
            // meantime, get requested.
            runPendingGslbTasks();
        }
    };
    /**
     * Built by addPreloadUrls with networkListener and released by removePreloadUrls, which
     * unregisters its receiver.
     */
    private static NEConnectivityWatcher connectivityWatcher;

    /**
     * Maps each key whose current network's slot exists to that slot's priority, in list order because of
     * LinkedHashMap.
     */
    public static Map<String, Integer> queryPreloadStatus() {
        synchronized (GslbPreloadManager.class) {
            Logger2.info("NEPreloadUtils", "queryPreloadUrls ");
            Map<String, Integer> preloadStatus = new LinkedHashMap<String, Integer>();
            // Example: on Wi-Fi, a key that was added but not yet requested reports 0, one in
            // flight reports 1, and one holding a result reports 2. A pair created by a cellular
            // response has no backup slot and is left out.
            if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                for (GslbPair pair : preloadEntries) {
                    if (pair.backup != null) {
                        preloadStatus.put(pair.key, pair.backup.priority);
                    }
                }
            } else {
                for (GslbPair pair : preloadEntries) {
                    if (pair.primary != null) {
                        preloadStatus.put(pair.key, pair.primary.priority);
                    }
                }
            }
            return preloadStatus;
        }
    }

    /**
     * Calls the callback synchronously on the caller's thread when the current network's slot is
     * valid and at priority 2. Otherwise, or when the URL was never preloaded, the callback runs
     * later on the new thread started by executeSingleGslbTask, and that fresh result is not
     * cached.
     */
    public static void requestGslb(final String url, final GslbManager.GslbCallback callback) {
        Logger2.info("NEPreloadUtils", "executeMainGslbTask ");
        boolean executed = false;
        Iterator<GslbPair> iterator = preloadEntries.iterator();
        while (iterator.hasNext()) {
            GslbPair pair = iterator.next();
            if (pair.key.equals(url)) {
                if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                    GslbCandidate candidate = pair.backup;
                    if (candidate != null && candidate.valid && candidate.priority == 2) {
                        callback.onResult(candidate.result);
                    } else {
                        executeSingleGslbTask(url, callback);
                    }
                } else {
                    GslbCandidate candidate = pair.primary;
                    if (candidate != null && candidate.valid && candidate.priority == 2) {
                        callback.onResult(candidate.result);
                    } else {
                        executeSingleGslbTask(url, callback);
                    }
                }
                executed = true;
                break;
            }
        }
        if (!executed) {
            executeSingleGslbTask(url, callback);
        }
    }

    public static void addPreloadUrls(ArrayList<String> urls) {
        Logger2.info("NEPreloadUtils", "addPreloadUrls ");
        // Null or empty input returns before any handler or watcher is created.
        if (urls == null || urls.size() == 0) {
            Logger2.info("NEPreloadUtils", "addPreloadUrls return");
            return;
        }
        // The copy is shared by addPreloadUrlsInternal and PreresolveTask, so later changes to the
        // caller's list do not reach the queued lookup task.
        CopyOnWriteArrayList<String> cowlUrls = new CopyOnWriteArrayList<String>(urls);
        addPreloadUrlsInternal(cowlUrls);
        // Requests start right away on the calling thread's pass, before the handler exists.
        runPendingGslbTasks();
        // Only a call that finds no handler schedules the periodic check and DNS pre-resolution.
        // URLs added by later calls while the handler exists are not pre-resolved.
        if (handler == null) {
            handler = HandlerManager.getInstance().getHandler("NEPreloadUtilsHandler");
            handler.postDelayed(periodicCheckTask, 60 * 1000);
            handler.post(new PreresolveTask(cowlUrls));
        }
        if (connectivityWatcher == null) {
            NEConnectivityWatcher watcher = new NEConnectivityWatcher(DynamicLibLoader.getContext().getApplicationContext(), networkListener);
            connectivityWatcher = watcher;
            // Without the permission, the watcher stays assigned but no receiver is registered.
            // removePreloadUrls then catches the IllegalArgumentException thrown by unregistering.
            if (!PermissionChecker.hasPermission(watcher.context, "android.permission.ACCESS_NETWORK_STATE")) {
                Logger2.info("NEConnectivityWatcher", "unable to startup ConnectivityWatcher, as without permission");
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) watcher.context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Counts as connected only when there is an active network that reports itself
                // available, and the type name is recorded only in that case.
                watcher.connected = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
                watcher.networkTypeName = watcher.connected ? activeNetworkInfo.getTypeName() : null;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            watcher.context.registerReceiver(watcher.networkReceiver, filter);
        }
    }

    private static void addPreloadUrlsInternal(CopyOnWriteArrayList<String> urls) {
        synchronized (GslbPreloadManager.class) {
            Logger2.info("NEPreloadUtils", "addPreloadUrlsInternal ");
            for (String matchingurl : urls) {
                // Keeps only non-empty URLs that begin with http or rtmp (https passes the http
                // test) and contain one of the two host suffixes. All other URLs are skipped
                // without any message.
                if (!TextUtils.isEmpty(matchingurl) && (matchingurl.startsWith("http") || matchingurl.startsWith("https") || matchingurl.startsWith("rtmp"))) {
                    if (matchingurl.contains(".live.stream-host.example") || matchingurl.contains(".vod.stream-host.example")) {
                        boolean exist = false;
                        Iterator<GslbPair> iterator = preloadEntries.iterator();
                        while (iterator.hasNext()) {
                            GslbPair pair = iterator.next();
                            if (pair.key.equals(matchingurl)) {
                                exist = true;
                                break;
                            }
                        }
                        // A new pair gets both slots at priority 0 and marked valid, so the next
                        // pass requests it on whichever network is active. An existing key keeps
                        // its current state.
                        if (!exist) {
                            GslbPair pair = new GslbPair();
                            pair.key = matchingurl;
                            GslbCandidate backup = new GslbCandidate();
                            backup.priority = 0;
                            backup.valid = true;
                            backup.timestamp = System.currentTimeMillis();
                            pair.backup = backup;
                            Logger2.info("NEPreloadUtils", "addPreloadUrlsInternal,url:" + pair.key + ",GslbResultStatus WIFI:" + backup.priority);
                            GslbCandidate primary = new GslbCandidate();
                            primary.priority = 0;
                            primary.valid = true;
                            primary.timestamp = System.currentTimeMillis();
                            pair.primary = primary;
                            preloadEntries.add(pair);
                            Logger2.info("NEPreloadUtils", "addPreloadUrlsInternal,url:" + pair.key + ",GslbResultStatus 4G:" + primary.priority);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the textual address for the host, or null when it cannot be resolved. This is a
     * blocking lookup, and it is called only from PreresolveTask, which runs on the handler.
     */
    private static String resolveHostAddress(String host) {
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            return inetAddress.getHostAddress();
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Bypasses the cache: each call starts its own thread and passes the GslbClient result,
     * success or not, straight to the callback without touching preloadEntries.
     */
    private static void executeSingleGslbTask(final String url, final GslbManager.GslbCallback callback) {
        Logger2.info("NEPreloadUtils", "executeSingleGslbTask ");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GslbClient client = new GslbClient();
                NEGslbOutParam result = client.makeRequest(url);
                callback.onResult(result);
            }
        });
        thread.start();
    }

    public static void removePreloadUrls(ArrayList<String> urls) {
        // Takes the same class lock as the add and request passes, so removal and teardown do not
        // interleave with them.
        synchronized (GslbPreloadManager.class) {
            Logger2.info("NEPreloadUtils", "removePreloadUrls ");
            if (urls == null || urls.size() == 0) {
                Logger2.info("NEPreloadUtils", "removePreloadUrls return");
                return;
            }
            for (String matchingurl : urls) {
                Iterator<GslbPair> iterator = preloadEntries.iterator();
                while (iterator.hasNext()) {
                    GslbPair pair = iterator.next();
                    // Only the first pair with a matching key is removed for each URL, and a null
                    // element in urls throws here.
                    if (matchingurl.equals(pair.key)) {
                        // Removing while iterating is allowed on a copy-on-write list, because the
                        // iterator keeps its snapshot.
                        preloadEntries.remove(pair);
                        break;
                    }
                }
            }
            if (preloadEntries.size() == 0) {
                if (handler != null) {
                    // Passing null removes every pending callback, including the next
                    // periodicCheckTask. Setting the field to null lets a later addPreloadUrls
                    // create the handler and schedule the check again.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                if (connectivityWatcher != null) {
                    try {
                        connectivityWatcher.context.unregisterReceiver(connectivityWatcher.networkReceiver);
                    } catch (IllegalArgumentException e) {
                        Logger2.info("NEConnectivityWatcher", "receiver was not registered");
                    }
                    connectivityWatcher = null;
                }
            }
        }
    }

    /**
     * Walks the list backwards by index and looks only at the slot for the current network.
     * Marking a slot 1 before requesting it keeps later passes from sending a duplicate while the
     * response is pending and the slot is still valid.
     */
    private static void runPendingGslbTasks() {
        synchronized (GslbPreloadManager.class) {
            Logger2.info("NEPreloadUtils", "executeGslbTask ");
            if (preloadEntries == null || preloadEntries.size() == 0) {
                Logger2.info("NEPreloadUtils", "executeGslbTask return");
                return;
            }

            for (int i = preloadEntries.size() - 1; i >= 0; i--) {
                GslbPair pair = preloadEntries.get(i);
                if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                    GslbCandidate backup = pair.backup;
                    if (null == backup) {
                        continue;
                    }
                    // Example: a fresh slot (0, valid) or an expired slot (2, invalid) is sent and
                    // becomes 1. A held result (2, valid) or an in-flight slot (1, valid) is left
                    // as it is.
                    if (backup.priority == 0 || !backup.valid) {
                        backup.priority = 1;
                        backup.timestamp = System.currentTimeMillis();
                        pair.backup = backup;
                        GslbManager.getInstance().requestGslb(pair.key, gslbCallback);
                        Logger2.info("NEPreloadUtils", "executeGslbTask,url:" + pair.key + ",GslbResultStatus WIFI:" + backup.priority);
                    }
                } else {
                    GslbCandidate primary = pair.primary;
                    if (null == primary) {
                        continue;
                    }
                    if (primary.priority == 0 || !primary.valid) {
                        primary.priority = 1;
                        primary.timestamp = System.currentTimeMillis();
                        pair.primary = primary;
                        GslbManager.getInstance().requestGslb(pair.key, gslbCallback);
                        Logger2.info("NEPreloadUtils", "executeGslbTask,url:" + pair.key + ",GslbResultStatus 4G:" + primary.priority);
                    }
                }
            }
        }
    }

    /**
     * Runs on the handler about once a minute and reschedules itself for as long as the handler
     * field is non-null.
     */
    private static Runnable periodicCheckTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isNetworkAvailable(DynamicLibLoader.getContext())) {
                boolean needRefresh = false;
                Iterator<GslbPair> iterator = preloadEntries.iterator();
                while (iterator.hasNext()) {
                    GslbPair pair = iterator.next();
                    if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                        GslbCandidate backup = pair.backup;
                        if (null == backup) {
                            continue;
                        }
                        // A result is stale when it is older than getRefreshPreLoadDuration,
                        // compared in the milliseconds of currentTimeMillis. Age is measured from
                        // the slot's timestamp, which for preloaded pairs is the request time.
                        // Only priority-2 slots expire here.
                        if (System.currentTimeMillis() - backup.timestamp > DynamicLibLoader.getRefreshPreLoadDuration() && backup.priority == 2) {
                            needRefresh = true;
                            backup.valid = false;
                        }
                    } else {
                        GslbCandidate primary = pair.primary;
                        if (null == primary) {
                            continue;
                        }
                        if (System.currentTimeMillis() - primary.timestamp > DynamicLibLoader.getRefreshPreLoadDuration() && primary.priority == 2) {
                            needRefresh = true;
                            primary.valid = false;
                        }
                    }
                }

                // A pass runs only when this loop expired a slot. Slots already invalid from
                // failed responses wait for such a pass or for another trigger.
                if (needRefresh) {
                    runPendingGslbTasks();
                }
            }
            // Reads the field into a local once, so a concurrent removePreloadUrls that sets it to
            // null cannot cause a null dereference between the check and the use. Once the field
            // is null, the cycle stops.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.postDelayed(periodicCheckTask, 60 * 1000);
            }
        }
    };

    private static NEConnectivityWatcher.ConnectivityListener networkListener = new NEConnectivityWatcher.ConnectivityListener() {
        @Override
        public void notifyEvent(NENetworkEnums.Event event) {
            // On Wi-Fi, every backup slot is invalidated regardless of age, so all of them are
            // requested again. Off Wi-Fi, only primary results older than the refresh duration are
            // invalidated.
            if (event == NENetworkEnums.Event.NETWORK_AVAILABLE || event == NENetworkEnums.Event.NETWORK_CHANGE) {
                if (NetworkUtil.isWifi(DynamicLibLoader.getContext())) {
                    for (GslbPair pair : preloadEntries) {
                        GslbCandidate backup = pair.backup;
                        if (null != backup) {
                            backup.valid = false;
                        }
                    }
                } else {
                    for (GslbPair pair : preloadEntries) {
                        GslbCandidate primary = pair.primary;
                        if (primary == null) {
                            continue;
                        }
                        if ((System.currentTimeMillis() - primary.timestamp > DynamicLibLoader.getRefreshPreLoadDuration()) && primary.priority == 2) {
                            pair.primary.valid = false;
                        }
                    }
                }
                runPendingGslbTasks();
            }
        }
    };

    /**
     * Runs a DNS lookup for the host part of each URL that passes the same prefix and suffix
     * filter as addPreloadUrlsInternal.
     */
    public static final class PreresolveTask implements Runnable {

        private CopyOnWriteArrayList<String> urls;

        public PreresolveTask(CopyOnWriteArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public void run() {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https") || url.startsWith("rtmp"))) {
                    if (url.contains(".live.stream-host.example") || url.contains(".vod.stream-host.example")) {
                        try {
                            String regex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";
                            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(url);
                            // If nothing matches, group() throws IllegalStateException, which is
                            // caught below so that one URL does not end the loop.
                            matcher.find();
                            String domain = matcher.group();
                            String ip = resolveHostAddress(domain);
                        } catch (IllegalStateException e) {
                            Logger2.error("NEPreloadUtils", "parseDns，IllegalStateException： " + e.toString());
                        }
                    }
                }
            }
        }
    }
}
