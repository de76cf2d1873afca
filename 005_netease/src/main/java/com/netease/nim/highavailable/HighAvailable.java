/*
 * Wraps the "high-available" native library: a constructor starts the native environment,
 * registers a single callback object, then passes validated LBS settings and, in the five-argument
 * form, FCS settings, after which most public methods forward straight to native calls. Settings
 * pass through fixSettings, which throws on a missing or overlong required value and quietly drops
 * bad or surplus list entries. Download and upload calls keep the caller's callback in a map keyed
 * by the request id the native layer returns. nativeCallback routes native progress, speed and
 * result events back through those maps, and a result event removes its entry.
 */
package com.netease.nim.highavailable;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nim.highavailable.enums.HAvailableDownloadAuthType;
import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;
import com.netease.nim.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HighAvailable {

    private static final String TAG = "high_available";

    /**
     * Length limits below are compared with String.length(), so they count UTF-16 chars, not
     * encoded bytes.
     */
    private static final int LBS_ADDR_LENGTH = 512;
    private static final int LINK_ADDR_LENGTH = 128;
    private static final int LINK_IPV6_ADDR_LENGTH = 128;
    private static final int UPLOAD_TAG_NAME_LENGTH = 65;
    /**
     * Backup LBS addresses and link addresses beyond these counts are dropped by fixSettings
     * rather than rejected.
     */
    private static final int LBS_BACKUP_ADDR_COUNT = 5;
    private static final int LINK_ADDR_COUNT = 10;
    /**
     * Upload tag names must be shorter than UPLOAD_TAG_NAME_LENGTH, so at most 64 chars, and at
     * most 8 tags are kept.
     */
    private static final int SET_UPLOAD_TAG_COUNT = 8;

    static {
        // Runs once when the class is first initialised, so every native method below is bound
        // before any instance exists.
        System.loadLibrary("high-available");
    }

    /**
     * Request id to callback maps; concurrent because native events may arrive on threads other
     * than the one that called download or upload. An entry lives from download/upload until its
     * result event or a stop call.
     */
    private final Map<Long, FCSDownloadCallback> downloadCallbackMap = new ConcurrentHashMap<>();
    private final Map<Long, FCSUploadCallback> uploadCallbackMap = new ConcurrentHashMap<>();

    private HighAvailableCallback lbsCallback;
    private HighAvailableFCSCallback fcsCallback;

    /**
     * The one object handed to nativeRegisterCallback; each method adapts native ints to the Java
     * enums and forwards to lbsCallback, fcsCallback or the per-request maps.
     */
    private HighAvailableNativeCallback nativeCallback = new HighAvailableNativeCallback() {
        @Override
        public String getAccid() {
            return lbsCallback.getAccid();
        }

        @Override
        public void reportError(int type, String socketAddr, String localAddr, String remoteAddr) {
            lbsCallback.reportError(type, socketAddr, localAddr, remoteAddr);
        }

        @Override
        public void fcsChannelRequest(int funId, int requestId, long param, byte[] data) {
            // The responder lambda lets the FCS callback answer later; whenever it is invoked, its
            // four values go straight to nativeSetFcsChannelResponse.
            fcsCallback.fcsChannelRequest(HAvailableFCSChannelFunID.typeOfValue(funId), requestId, param, data,
                    (funId1, requestId1, param1, data1) -> nativeSetFcsChannelResponse(funId1, requestId1, param1, data1));
        }

        @Override
        public void getCustomAuthToken(String url) {
            fcsCallback.getCustomAuthToken(url, (authToken) -> {
                nativeSetCustomAuthToken(authToken);
            });
        }

        @Override
        public void onDownloadResult(long requestId, int action, int errorCode, String arg) {
            // remove rather than get: a result is the last event for a request, so the entry is
            // cleared here. A second result or an unknown id finds nothing and is ignored.
            FCSDownloadCallback downloadCallback = downloadCallbackMap.remove(requestId);
            if (downloadCallback == null) {
                return;
            }
            downloadCallback.onDownloadResult(HAvailableFCSErrorCode.typeOfValue(action), errorCode, arg);
        }

        @Override
        public void onDownloadProgress(long requestId, long now, long total) {
            // get keeps the entry so that later progress, speed and the final result still find
            // the callback.
            FCSDownloadCallback downloadCallback = downloadCallbackMap.get(requestId);
            if (downloadCallback == null) {
                return;
            }
            downloadCallback.onDownloadProgress(now, total);
        }

        @Override
        public void onDownloadSpeed(long requestId, long speed) {
            FCSDownloadCallback downloadCallback = downloadCallbackMap.get(requestId);
            if (downloadCallback == null) {
                return;
            }
            downloadCallback.onDownloadSpeed(speed);
        }

        @Override
        public void onUploadResult(long requestId, int action, int errorCode, String arg) {
            // Mirrors onDownloadResult: the result clears the upload entry, and repeats or unknown
            // ids are dropped.
            FCSUploadCallback uploadCallback = uploadCallbackMap.remove(requestId);
            if (uploadCallback == null) {
                return;
            }
            uploadCallback.onUploadResult(HAvailableFCSErrorCode.typeOfValue(action), errorCode, arg);
        }

        @Override
        public void onUploadProgress(long requestId, long now, long total) {
            FCSUploadCallback uploadCallback = uploadCallbackMap.get(requestId);
            if (uploadCallback == null) {
                return;
            }
            uploadCallback.onUploadProgress(now, total);
        }

        @Override
        public void onUploadSpeed(long requestId, long speed) {
            FCSUploadCallback uploadCallback = uploadCallbackMap.get(requestId);
            if (uploadCallback == null) {
                return;
            }
            uploadCallback.onUploadSpeed(speed);
        }
    };

    /**
     * Immutable holder for the values passed to nativeStartHighAvailableEnvironment; all checks
     * happen in the constructor, so an instance that exists is within the length limits.
     */
    public static class HighAvailableEnvironmentSettings {

        private static final int BUSINESS_TYPE_LENGTH = 32;
        private static final int BUSINESS_TOKEN_LENGTH = 128;
        private static final int BUSINESS_PUBLIC_VERSION_LENGTH = 128;
        private static final int DATA_PATH_LENGTH = 1024;
        private static final int LOG_PATH_LENGTH = 1024;

        private final int enableHttpDns;
        private final String businessType;
        private final String businessToken;
        private final String businessPublicVersion;
        private final int internalVersion;
        private final int protocolVersion;
        private final int clientType;
        private final String appdataPath;
        private final String logPath;

        /**
         * businessType, businessToken, businessPublicVersion and appdataPath must be non-null and
         * within their limits, otherwise IllegalArgumentException; logPath alone may be null. An
         * empty string passes these checks.
         */
        public HighAvailableEnvironmentSettings(int enableHttpDns, String businessType, String businessToken, String businessPublicVersion, int internalVersion, int protocolVersion, int clientType, String appdataPath, String logPath) {
            if (businessType == null || businessType.length() > BUSINESS_TYPE_LENGTH) {
                throw new IllegalArgumentException("businessType length invalid: " + businessType);
            }
            if (businessToken == null || businessToken.length() > BUSINESS_TOKEN_LENGTH) {
                throw new IllegalArgumentException("businessToken length invalid: " + businessToken);
            }
            if (businessPublicVersion == null || businessPublicVersion.length() > BUSINESS_PUBLIC_VERSION_LENGTH) {
                throw new IllegalArgumentException("businessPublicVersion length invalid: " + businessPublicVersion);
            }
            if (appdataPath == null || appdataPath.length() > DATA_PATH_LENGTH) {
                throw new IllegalArgumentException("appdataPath length invalid: " + appdataPath);
            }
            if (logPath != null && logPath.length() > LOG_PATH_LENGTH) {
                throw new IllegalArgumentException("logPath length invalid: " + logPath);
            }
            this.enableHttpDns = enableHttpDns;
            this.businessType = businessType;
            this.businessToken = businessToken;
            this.businessPublicVersion = businessPublicVersion;
            this.internalVersion = internalVersion;
            this.protocolVersion = protocolVersion;
            this.clientType = clientType;
            this.appdataPath = appdataPath;
            this.logPath = logPath;
        }

        /**
         * Candidate values for enableHttpDns; the constructor does not check that the int is one
         * of them.
         */
        public interface HttpDnsState {
            int UNDEFINE = 0;
            int DISABLE = -1;
            int ENABLE = 1;
        }
    }

    private native boolean nativeStartHighAvailableEnvironment(int enableHttpDns, String businessType, String businessToken, String businessPublicVersion, int internalVersion, int protocolVersion, int clientType, String appdataPath, String logPath);

    /**
     * The boolean result is only logged; a failed start does not stop the constructor from going
     * on to register the callback and initialise LBS.
     */
    private void startHighAvailableEnvironment(HighAvailableEnvironmentSettings settings) {
        boolean result = nativeStartHighAvailableEnvironment(settings.enableHttpDns, settings.businessType,
                settings.businessToken, settings.businessPublicVersion, settings.internalVersion, settings.protocolVersion, settings.clientType, settings.appdataPath, settings.logPath);

        LogUtils.i(TAG, String.format("startHighAvailableEnvironment %s", result));
    }

    private native void nativeExitHighAvailableEnvironment();

    private native boolean nativeInit(boolean usingPrivate, String lbsMain, String[] lbsBackup, String defaultLink, String defaultLinkIpv6, String[] linkList, int addressFamily);

    private native void nativeReleaseLBSService();

    private native void nativeRegisterCallback(HighAvailableNativeCallback callback);

    private native void nativeUpdateBusinessToken(String token);

    /**
     * addressFamipy takes an AddressFamily ordinal: 0 kUnknown, 1 kIPV4, 2 kIPV6.
     */
    private native boolean nativeGetLinkAddress(int addressFamipy, HighAvailableAddress address);

    private native boolean nativeGetCurrentLinkAddress(HighAvailableAddress address);

    private native void nativeOnCurrentLinkConnectSucceed(String address, int port);

    private native int nativeGetLinkCount();

    private native String nativeGetLBSResponse();

    private native void nativeUpdate(int addressFamipy);

    private native void nativeSetNetworkChanged(int addressFamipy);

    /**
     * The info object is passed in empty; its fields have no Java setters, so whatever values it
     * carries afterwards come from this native call.
     */
    private native void nativeGetMessageDelayStaticsInfo(MessageDelayStaticsInfo info);

    public static class MessageDelayStaticsInfo {
        private boolean enable;
        private String host;
        private String api;
        private String desc;

        public boolean isEnable() {
            return enable;
        }

        public String getHost() {
            return host;
        }

        public String getApi() {
            return api;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "MessageDelayStaticsInfo{" +
                    "enable=" + enable +
                    ", host='" + host + '\'' +
                    ", api='" + api + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    public void releaseLBSService() {
        nativeReleaseLBSService();
    }

    public static class HighAvailableLBSSettings {
        private boolean usingPrivate;
        private String lbsMain;
        private List<String> lbsBackup;
        private String defaultLink;
        private String defaultLinkIpv6;
        private List<String> linkList;
        private AddressFamily addressFamily;

        /**
         * Used only by fixSettings as a blank target; it chains to the seven-argument constructor
         * with null lists and an empty IPv6 link.
         */
        private HighAvailableLBSSettings() {
            this(false, "", "", AddressFamily.kIPV4);
        }

        /**
         * Short form with no backup LBS addresses, no IPv6 link and no link list; the
         * seven-argument constructor stores these as null lists and an empty IPv6 link.
         */
        public HighAvailableLBSSettings(boolean usingPrivate, String lbsMain, String defaultLink, @NonNull AddressFamily addressFamily) {
            this(usingPrivate, lbsMain, null, defaultLink,"", null, addressFamily);
        }

        /**
         * Stores the lists by reference with no checks; validation and copying happen only in
         * fixSettings when the instance is used.
         */
        public HighAvailableLBSSettings(boolean usingPrivate, String lbsMain, List<String> lbsBackup, String defaultLink, String defaultLinkIpv6, List<String> linkList, @NonNull AddressFamily addressFamily) {
            this.usingPrivate = usingPrivate;
            this.lbsMain = lbsMain;
            this.lbsBackup = lbsBackup;
            this.defaultLink = defaultLink;
            this.defaultLinkIpv6 = defaultLinkIpv6;
            this.linkList = linkList;
            this.addressFamily = addressFamily;
        }
    }

    /**
     * Builds a new settings object, leaving the caller's untouched. Required values (lbsMain,
     * defaultLink, addressFamily) throw when missing or too long, while list entries that are
     * empty or too long are skipped. For example, seven valid backups keep the first five, and a
     * null list becomes an empty one.
     */
    private HighAvailableLBSSettings fixSettings(HighAvailableLBSSettings settings) {
        List<String> lbsBackup;
        List<String> linkList;

        HighAvailableLBSSettings fixSettings = new HighAvailableLBSSettings();
        fixSettings.usingPrivate = settings.usingPrivate;

        if (TextUtils.isEmpty(settings.lbsMain)) {
            throw new IllegalArgumentException("lbsMain is empty");
        }
        if (settings.lbsMain.length() > LBS_ADDR_LENGTH) {
            throw new IllegalArgumentException(String.format("lbsMain %s is too long", settings.lbsMain));
        }
        fixSettings.lbsMain = settings.lbsMain;

        fixSettings.lbsBackup = new LinkedList<>();
        lbsBackup = settings.lbsBackup;
        if (lbsBackup != null) {
            // Entries are taken in list order, so when more than five are valid the earliest win.
            for (String address : lbsBackup) {
                if (TextUtils.isEmpty(address) || address.length() > LBS_ADDR_LENGTH) {
                    continue;
                }
                fixSettings.lbsBackup.add(address);
                // The size check comes after add, so the loop stops as soon as the fifth entry is
                // in and later entries are never examined.
                if (fixSettings.lbsBackup.size() >= LBS_BACKUP_ADDR_COUNT) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(settings.defaultLink)) {
            throw new IllegalArgumentException("defaultLink is empty");
        }
        if (settings.defaultLink.length() > LINK_ADDR_LENGTH) {
            throw new IllegalArgumentException(String.format("defaultLink %s is too long", settings.defaultLink));
        }
        fixSettings.defaultLink = settings.defaultLink;

        if (settings.defaultLinkIpv6 != null && settings.defaultLinkIpv6.length() > LINK_IPV6_ADDR_LENGTH) {
            throw new IllegalArgumentException(String.format("defaultLinkIpv6 %s is too long", settings.defaultLinkIpv6));
        }
        // A null IPv6 link becomes "", so the native call never receives null here; an overlong
        // one throws instead of being cut short.
        fixSettings.defaultLinkIpv6 = settings.defaultLinkIpv6 == null ? "" : settings.defaultLinkIpv6;

        fixSettings.linkList = new LinkedList<>();
        linkList = settings.linkList;
        if (linkList != null) {
            for (String address : linkList) {
                if (TextUtils.isEmpty(address) || address.length() > LINK_ADDR_LENGTH) {
                    continue;
                }
                fixSettings.linkList.add(address);
                if (fixSettings.linkList.size() >= LINK_ADDR_COUNT) {
                    break;
                }
            }
        }

        // This check comes last, so a null addressFamily is reported only after the address fields
        // have passed.
        if (settings.addressFamily == null) {
            throw new IllegalArgumentException("addressFamily is null");
        }
        fixSettings.addressFamily = settings.addressFamily;
        return fixSettings;
    }

    /**
     * Stores the callback before fixSettings runs, so it is kept even if validation then throws.
     * The lists are turned into arrays because the native signature takes String[]; an empty list
     * gives a zero-length array, never null.
     */
    private void initLbs(HighAvailableLBSSettings settings, HighAvailableCallback callback) {
        lbsCallback = callback;
        HighAvailableLBSSettings linkSettings = fixSettings(settings);
        String[] lbsBackup = new String[linkSettings.lbsBackup.size()];
        linkSettings.lbsBackup.toArray(lbsBackup);
        String[] linkList = new String[linkSettings.linkList.size()];
        linkSettings.linkList.toArray(linkList);
        // The family crosses as its ordinal, so reordering the AddressFamily constants would
        // change the number the native side sees.
        boolean result = nativeInit(linkSettings.usingPrivate, linkSettings.lbsMain, lbsBackup, linkSettings.defaultLink, linkSettings.defaultLinkIpv6, linkList, linkSettings.addressFamily.ordinal());
        LogUtils.i(TAG, String.format("init %s", result));
    }

    /**
     * Order matters: the environment is started before the callback is registered and before LBS
     * init, and FCS init, in the overload below, comes last.
     */
    private void init(HighAvailableEnvironmentSettings environmentSettings, HighAvailableLBSSettings settings, HighAvailableCallback callback) {
        startHighAvailableEnvironment(environmentSettings);
        nativeRegisterCallback(nativeCallback);
        initLbs(settings, callback);
    }

    private void init(HighAvailableEnvironmentSettings environmentSettings, HighAvailableLBSSettings settings, HighAvailableFCSSettings fcsSettings, HighAvailableCallback callback, HighAvailableFCSCallback fcsCallback) {
        startHighAvailableEnvironment(environmentSettings);
        nativeRegisterCallback(nativeCallback);
        initLbs(settings, callback);
        initFcs(fcsSettings, fcsCallback);
    }

    /**
     * Validation errors from the settings surface here as IllegalArgumentException, after the
     * native environment has already been started.
     */
    public HighAvailable(HighAvailableEnvironmentSettings environmentSettings, HighAvailableLBSSettings settings, HighAvailableCallback callback) {
        init(environmentSettings, settings, callback);
    }

    public HighAvailable(HighAvailableEnvironmentSettings environmentSettings, HighAvailableLBSSettings settings, HighAvailableFCSSettings fcsSettings, HighAvailableCallback callback, HighAvailableFCSCallback fcsCallback) {
        init(environmentSettings, settings, fcsSettings, callback, fcsCallback);
    }

    public void exit() {
        nativeExitHighAvailableEnvironment();
    }

    public void updateAppKey(String appKey) {
        nativeUpdateBusinessToken(appKey);
    }

    /**
     * The address is returned even when the native call reports false; any field it did not fill
     * keeps its Java default, e.g. addressFamily 0, which getAddressFamily maps to kUnknown.
     */
    public HighAvailableAddress getLinkAddress(AddressFamily family) {
        HighAvailableAddress address = new HighAvailableAddress();
        boolean result = nativeGetLinkAddress(family.ordinal(), address);
        LogUtils.i(TAG, String.format("nativeGetLinkAddress %s", result));
        return address;
    }

    public MessageDelayStaticsInfo getMessageDelayStaticsInfo() {
        MessageDelayStaticsInfo info = new MessageDelayStaticsInfo();
        nativeGetMessageDelayStaticsInfo(info);
        LogUtils.i(TAG, String.format("nativeGetMessageDelayStaticsInfo %s", info));
        return info;
    }

    /**
     * Same pattern as getLinkAddress: the boolean is only logged and the caller always receives an
     * object.
     */
    public HighAvailableAddress getCurrentLinkAddress() {
        HighAvailableAddress address = new HighAvailableAddress();
        boolean result = nativeGetCurrentLinkAddress(address);
        LogUtils.i(TAG, String.format("getCurrentLinkAddress %s", result));
        return address;
    }

    public void onCurrentLinkConnectSucceed(String ip, int port) {
        nativeOnCurrentLinkConnectSucceed(ip, port);
    }

    public int getLinkCount() {
        return nativeGetLinkCount();
    }

    public String getLBSResponse() {
        return nativeGetLBSResponse();
    }

    public void update(AddressFamily addressFamily) {
        nativeUpdate(addressFamily.ordinal());
    }

    public void setNetworkChanged(AddressFamily addressFamily) {
        nativeSetNetworkChanged(addressFamily.ordinal());
    }

    public enum AddressFamily {
        kUnknown,
        kIPV4,
        kIPV6;

        /**
         * Linear search by ordinal; any int outside 0 to 2 falls back to kUnknown, e.g. 1 gives
         * kIPV4 and 5 gives kUnknown.
         */
        public static AddressFamily getAddressFamily(int type) {
            AddressFamily[] families = AddressFamily.values();
            for (AddressFamily family : families) {
                if (family.ordinal() == type) {
                    return family;
                }
            }
            return AddressFamily.kUnknown;
        }
    }

    /**
     * ip and port have no setters in this class; only the stored family int is settable, and it is
     * turned back into the enum on read.
     */
    public static class HighAvailableAddress {
        private String ip;
        private int port;
        private int addressFamily;

        @Override
        public String toString() {
            return "HighAvailableAddress{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", addressFamily=" + getAddressFamily() +
                    '}';
        }

        public void setAddressFamily(int addressFamily) {
            this.addressFamily = addressFamily;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public AddressFamily getAddressFamily() {
            return AddressFamily.getAddressFamily(addressFamily);
        }
    }

    /**
     * Plain carrier for one tag; fixSettings copies each kept tag into a new instance before it is
     * passed to nativeFcsInit.
     */
    public static class HighAvailableUploadTag {
        private String name;
        private long ttl;

        public HighAvailableUploadTag(String name, long ttl) {
            this.name = name;
            this.ttl = ttl;
        }
    }

    public static class HighAvailableFCSSettings {
        private String caFilePath;
        private String videoCoverMime;
        private String storageTempCache;
        private List<HighAvailableUploadTag> defaultTags;

        /**
         * Leaves every field null; fixSettings uses this for its copy, so a null settings argument
         * yields null paths and null defaultTags.
         */
        public HighAvailableFCSSettings() {}

        public HighAvailableFCSSettings(String caFilePath, String videoCoverMime, String storageTempCache, List<HighAvailableUploadTag> defaultTags) {
            this.caFilePath = caFilePath;
            this.videoCoverMime = videoCoverMime;
            this.storageTempCache = storageTempCache;
            this.defaultTags = defaultTags;
        }
    }

    /**
     * A null settings argument returns the blank copy with defaultTags null. Otherwise defaultTags
     * is always a list: null entries and null names are skipped, a name of 65 or more chars
     * throws, and at most eight tags are kept, e.g. ten good tags keep the first eight.
     */
    private HighAvailableFCSSettings fixSettings(HighAvailableFCSSettings settings) {
        HighAvailableFCSSettings fixSettings = new HighAvailableFCSSettings();
        if (settings == null) {
            return fixSettings;
        }
        fixSettings.caFilePath = settings.caFilePath;
        fixSettings.videoCoverMime = settings.videoCoverMime;
        fixSettings.storageTempCache = settings.storageTempCache;

        List<HighAvailableUploadTag> defaultTags = settings.defaultTags;
        fixSettings.defaultTags = new LinkedList<>();
        if (defaultTags == null) {
            return fixSettings;
        }

        for (HighAvailableUploadTag item : defaultTags) {
            if (item == null || item.name == null) {
                continue;
            }
            // Unlike LBS list entries, an overlong tag name is an error rather than being skipped,
            // and tags already copied are discarded with the half-built settings.
            if (item.name.length() >= UPLOAD_TAG_NAME_LENGTH) {
                throw new IllegalArgumentException(String.format("defaultTag.name %s is too long", item.name));
            }
            fixSettings.defaultTags.add(new HighAvailableUploadTag(item.name, item.ttl));
            if (fixSettings.defaultTags.size() >= SET_UPLOAD_TAG_COUNT) {
                break;
            }
        }
        return fixSettings;
    }

    private native boolean nativeFcsInit(String cacert, String videoCoverMime, String storageTempCache, HighAvailableUploadTag[] defaultTags);

    /**
     * defaultTags is null only when fcsSettings itself was null; a settings object whose tag list
     * was null or all skipped produces a zero-length array instead.
     */
    private void initFcs(HighAvailableFCSSettings fcsSettings, HighAvailableFCSCallback fcsCallback) {
        this.fcsCallback = fcsCallback;
        HighAvailableFCSSettings settings = fixSettings(fcsSettings);
        HighAvailableUploadTag[] defaultTags = null;
        if (settings.defaultTags != null) {
            defaultTags = new HighAvailableUploadTag[settings.defaultTags.size()];
            settings.defaultTags.toArray(defaultTags);
        }
        // The return value of nativeFcsInit is ignored here, unlike nativeInit, whose result is at
        // least logged.
        nativeFcsInit(settings.caFilePath, settings.videoCoverMime, settings.storageTempCache, defaultTags);
    }

    private native void nativeReleaseFCSService();

    private native void nativeSetFcsChannelResponse(int funId, int requestId, long param, byte[] data);

    private native void nativeSetAppInfo(String key, String version);

    private native void nativeSetAuthType(int type);

    private native void nativeSetUA(String name, String version);

    private native void nativeSetCustomAuthToken(String token);

    private native long nativeDownload(String fileUrl, String filePath, int checkSum, int downloadType, int timeout, int retryCount);

    private native void nativeStopDownload(long requestId);

    private native long nativeUpload(String filePath, String sceneName, int transType, String customParam);

    private native void nativeStopUpload(long requestId);

    public void setAppInfo(String key, String version) {
        nativeSetAppInfo(key, version);
    }

    public void setUA(String name, String version) {
        nativeSetUA(name, version);
    }

    /**
     * A null type is sent as the NULL constant's value, so the native side always receives an int.
     */
    public void setAuthType(HAvailableDownloadAuthType type) {
        if (type == null) {
            nativeSetAuthType(HAvailableDownloadAuthType.NULL.getValue());
        } else {
            nativeSetAuthType(type.getValue());
        }
    }

    // downloadType: download task type
    // timeout: connect timeout
    // retryCount: download task retry count
    public long download(String fileUrl, String filePath, int checkSum, HAvailableFCSDownloadType downloadType, int timeout, int retryCount, FCSDownloadCallback callback) {
        // downloadType must be non-null, since getValue() is called on it before anything is
        // stored.
        long requestId = nativeDownload(fileUrl, filePath, checkSum, downloadType.getValue(), timeout, retryCount);
        // The map is keyed by whatever id the native call returned; if two requests got the same
        // id, the later put would replace the earlier callback.
        downloadCallbackMap.put(requestId, callback);
        return requestId;
    }

    /**
     * Stopping an id that already received its result, or was never issued, finds no entry and
     * skips the native stop call entirely.
     */
    public void stopDownload(long requestId) {
        if (downloadCallbackMap.containsKey(requestId)) {
            nativeStopDownload(requestId);
            // The entry is removed after the native stop, so any result event that comes
            // afterwards is ignored by onDownloadResult.
            downloadCallbackMap.remove(requestId);
        }
    }

    // useSharding is not passed to the native layer
    public long upload(String filePath, String sceneName, int transType, String customParam, boolean useSharding, FCSUploadCallback callback) {
        // transType and customParam pass through unchanged, and the callback is stored only after
        // the native call has returned an id.
        long requestId = nativeUpload(filePath, sceneName, transType, customParam);
        uploadCallbackMap.put(requestId, callback);
        return requestId;
    }

    /**
     * Same rule as stopDownload: only ids still in the map reach nativeStopUpload, and the entry
     * is dropped afterwards.
     */
    public void stopUpload(long requestId) {
        if (uploadCallbackMap.containsKey(requestId)) {
            nativeStopUpload(requestId);
            uploadCallbackMap.remove(requestId);
        }
    }
}
