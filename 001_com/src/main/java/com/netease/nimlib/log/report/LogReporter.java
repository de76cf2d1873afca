/*
 * Collects a few network error codes into a JSON file in the log directory and uploads them, with
 * a zip of the SDK logs, to a statistics endpoint. recordError merges each qualifying error into
 * that file, keyed so that repeats raise a count instead of adding entries. When onStatusChanged
 * sees status 200, the static reportState first drives a one-time device-info registration. Once
 * registered, later 200 statuses, and a successful registration reply itself, call
 * sendPendingReports. That method builds a multipart body from the stored errors and packed logs,
 * and a one-permit semaphore keeps a single upload in flight until its callback releases it.
 */
package com.netease.nimlib.log.report;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.LogFileManager;
import com.netease.nimlib.log.file.util.LogFiles;
import com.netease.nimlib.http.HttpClient;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.DeviceIdProvider;
import com.netease.nimlib.util.FileUtils3;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {

    /**
     * Resolved once when the class loads; holds both the error file and the legacy file removed at
     * construction.
     */
    private static final String LOG_DIR = StorageUtil.getDirectory(StorageType.TYPE_LOG);

    /**
     * Registration states for reportState: IDLE may start a device-info post, REGISTERING ignores
     * further triggers, and REGISTERED allows uploads.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REGISTERING = 1;
    private static final int STATE_REGISTERED = 2;

    private static final String REPORT_URL = "https://stats.example/statics/report/common/form";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * The boundary declared here must equal BOUNDARY minus its two leading dashes, because each
     * multipart delimiter is two dashes plus the declared boundary.
     */
    private static final String HEADER_VALUE_CONTENT_TYPE = "multipart/form-data; boundary=----WebKitFormBoundaryyEePCbPKpBvrs9OE";
    private static final String BOUNDARY = "------WebKitFormBoundaryyEePCbPKpBvrs9OE";
    private static final String CONTENT_DISPOSITION_FORM_FORMAT = "Content-Disposition: form-data; name=\"%s\"";
    private static final String NAME_LOG = "logReport";
    private static final String NAME_REPORTER_HEADER = "reporterHeader";
    /**
     * Extends the form-field disposition with a filename, so it takes two arguments: the field
     * name, then the file name.
     */
    private static final String CONTENT_DISPOSITION_FILE_FORMAT = CONTENT_DISPOSITION_FORM_FORMAT + "; filename=\"%s\"";
    private static final String CONTENT_TYPE_FILE_VALUE = "application/octet-stream";
    /**
     * Name of the error file that holds the JSON array of error records.
     */
    private static final String FILE_NAME = "IMLogMsg.log";
    private static final String LINE_SEP = "\r\n";

    /**
     * Only these three codes pass shouldReport; any other code is dropped before the file is
     * touched.
     */
    private static final short CODE_NET_TIMEOUT_REQFAIL = 408;
    private static final short CODE_NET_UNSUPPORTED_MEDIA = 415;
    private static final short CODE_NET_SERVER_ERROR = 500;

    /**
     * Read once at class load and sent in the common block of both the registration body and the
     * upload body.
     */
    private static final String DEVICE_ID = DeviceIdProvider.getDeviceId();

    /**
     * One permit: sendPendingReports takes it without waiting and onUploadResult gives it back, so
     * a second upload attempt while one is pending just returns.
     */
    private final Semaphore uploadPermit = new Semaphore(1);

    /**
     * Static and shared by every caller; reportDeviceInfo and handleReportResult move it, and
     * onStatusChanged reads it.
     */
    private static volatile int reportState = STATE_IDLE;

    private static volatile LogReporter instance = null;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Removes the legacy file and makes sure the error file exists; an IOException here is only
     * printed, and later reads then fall back to an empty list.
     */
    private LogReporter() {
        deleteLegacyLog();
        try {
            getLogFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One aggregated error entry as stored in the file; only count changes after construction.
     */
    private static class ErrorRecord {
        private final String accid;
        private final short errorCode;
        private final long timestamp;
        private final String module;
        private final String file;
        private int count;

        /**
         * Builds a fresh occurrence with count 1, stamped with the current account and time; the
         * byte ids become decimal strings, so module 5 gives "5".
         */
        ErrorRecord(short errorCode, byte module, byte file) {
            this(errorCode, NimConfig.getAccount(), System.currentTimeMillis(), String.valueOf(module), String.valueOf(file), 1);
        }

        /**
         * A null account, module or file is stored as an empty string, so the JSON key stays
         * stable.
         */
        ErrorRecord(short errorCode, String accid, long timestamp, String module, String file, int count) {
            this.errorCode = errorCode;
            this.accid = accid != null ? accid : "";
            this.timestamp = timestamp;
            this.module = module != null ? module : "";
            this.file = file != null ? file : "";
            this.count = count;
        }

        /**
         * Missing fields fall back to the opt defaults, so an entry without count loads with count
         * 0.
         */
        static ErrorRecord fromJson(JSONObject json) {
            return new ErrorRecord((short) json.optInt("errorCode"),
                    json.optString("accid"),
                    json.optLong("timestamp"),
                    json.optString("module"),
                    json.optString("file"),
                    json.optInt("count"));
        }

        int getCount() {
            return count;
        }

        void setCount(int count) {
            this.count = count;
        }

        /**
         * Full record including timestamp and count; if a put fails, the fields written so far are
         * still returned.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", errorCode);
                json.put("accid", accid);
                json.put("timestamp", timestamp);
                json.put("module", module);
                json.put("file", file);
                json.put("count", count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Identity used to merge duplicates: errorCode, account, module and file. It leaves out
         * timestamp and count, so repeats of one error share a key, and it returns null if
         * building the JSON fails.
         */
        String toKey() {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", errorCode);
                json.put("accid", accid);
                json.put("module", module);
                json.put("file", file);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return json.toString();
        }
    }

    /**
     * Posts the device description only when reportState is IDLE and reporting is enabled. Setting
     * REGISTERING before the post keeps later status events from starting a second registration
     * while this one is pending.
     */
    private static void reportDeviceInfo(HttpClient.Callback callback) {
        if (reportState != STATE_IDLE) {
            return;
        }
        if (!NimConfig.getSdkOptions().reportImLog) {
            return;
        }
        reportState = STATE_REGISTERING;
        JSONObject body = new JSONObject();
        try {
            body.put("common", new JSONObject().put("sdk_type", "IM").put("device_id", DEVICE_ID))
                    .put("event", new JSONObject()
                            .put("deviceinfo", new JSONObject().put("app_key", NimConfig.getAppKey())
                                    .put("sdk_ver", "7.9.0")
                                    .put("platform", "Android")
                                    .put("compat_id", buildDeviceId())
                                    .put("os_ver", Build.VERSION.RELEASE)
                                    .put("manufacturer", Build.BRAND)
                                    .put("model", Build.MODEL)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_CONTENT_TYPE, "application/json");
        HttpClient.getInstance().init(NimConfig.getContext());
        // The reply goes through ReportResultCallback, which updates reportState before passing
        // the reply on to the given callback.
        HttpClient.getInstance().post(REPORT_URL, headers, body.toString(), new ReportResultCallback(callback));
    }

    /**
     * A 200 marks the device registered; any other code resets to IDLE, so the next 200 status
     * tries registration again. The state changes before the outer callback runs, so that callback
     * already sees the new state.
     */
    private static void handleReportResult(HttpClient.Callback callback, String response, int code, Throwable error) {
        if (code == 200) {
            reportState = STATE_REGISTERED;
        } else {
            reportState = STATE_IDLE;
        }
        callback.onResponse(response, code, error);
    }

    /**
     * On a 200 the log files are flushed; the permit is released on every outcome, so a failed
     * upload does not block later ones.
     */
    private void onUploadResult(String response, int code, Throwable error) {
        if (code == 200) {
            flushLog();
        }
        uploadPermit.release();
    }

    /**
     * Overwrites the error file with the whole map as a JSON array instead of appending, so the
     * file mirrors the latest merged map. Returns false if writing or JSON conversion fails.
     */
    private boolean saveErrorRecords(ConcurrentHashMap<String, ErrorRecord> records) {
        try {
            File file = getLogFile();
            JSONArray jsonArray = new JSONArray();
            for (String key : records.keySet()) {
                ErrorRecord record = records.get(key);
                if (record == null) {
                    continue;
                }
                jsonArray.put(new JSONObject(record.toJson()));
            }
            file.setWritable(true);
            // FileOutputStream without append truncates the file before writing.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
            try {
                writer.write(jsonArray.toString());
                writer.flush();
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins brand, board and model with '#' and appends the USB id only when one is found; brand
     * A, board B, model C and USB id 10:20 give A#B#C#10:20.
     */
    private static String buildDeviceId() {
        StringBuilder deviceId = new StringBuilder();
        deviceId.append(Build.BRAND);
        deviceId.append('#');
        deviceId.append(Build.BOARD);
        deviceId.append('#');
        deviceId.append(Build.MODEL);

        String usbId = getUsbCompatId();
        if (usbId != null && !usbId.isEmpty()) {
            deviceId.append('#');
            deviceId.append(usbId);
        }
        return deviceId.toString();
    }

    /**
     * Second stage of the registration callback chain: the reply is logged and, on 200, stored
     * errors are uploaded at once without waiting for the next status event.
     */
    private void logReportResponse(String response, int code, Throwable error) {
        Log.i("@ABC/注册返回" + code, response != null ? response : "");
        if (code == 200) {
            sendPendingReports();
        }
    }

    /**
     * Passes only when reporting is enabled in the SDK options and the code is one of the three
     * constants.
     */
    private boolean shouldReport(short errorCode) {
        if (!NimConfig.getSdkOptions().reportImLog) {
            return false;
        }
        if (errorCode != CODE_NET_TIMEOUT_REQFAIL && errorCode != CODE_NET_UNSUPPORTED_MEDIA
                && errorCode != CODE_NET_SERVER_ERROR) {
            return false;
        }
        return true;
    }

    /**
     * Looks for a USB device of class misc or video that has a video-class interface and returns
     * its ids as vendor:product. The break leaves only the interface loop, so when several devices
     * match, the last one iterated wins. Returns an empty string when there is no context, no
     * manager or no match.
     */
    private static String getUsbCompatId() {
        Context context = NimConfig.getContext();
        if (context == null) {
            return "";
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return "";
        }
        UsbDevice videoDevice = null;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getDeviceClass() == UsbConstants.USB_CLASS_MISC ||
                    device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
                int interfaceCount = device.getInterfaceCount();
                for (int i = 0; i < interfaceCount; ++i) {
                    UsbInterface intf = device.getInterface(i);
                    if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                        videoDevice = device;
                        break;
                    }
                }
            }
        }
        if (videoDevice == null) {
            return "";
        }
        return new StringBuilder().append(videoDevice.getVendorId()).append(':').append(videoDevice.getProductId()).toString();
    }

    /**
     * Returns the error file, creating it with read and write permission when it does not exist
     * yet.
     */
    private File getLogFile() throws IOException {
        File file = new File(LOG_DIR, FILE_NAME);
        if (!file.exists()) {
            LogFiles.createLogFile(LOG_DIR, FILE_NAME);
            file.createNewFile();
            file.setReadable(true);
            file.setWritable(true);
        }
        return file;
    }

    private void deleteLegacyLog() {
        File file = new File(LOG_DIR, "JsonBody.log");
        if (file.exists()) {
            file.delete();
        }
    }

    private void flushLog() {
        LogFileManager.flush();
    }

    /**
     * Nothing is sent when the stored error list is empty or another upload already holds the
     * permit; the permit stays held until UploadResultCallback fires.
     */
    private void sendPendingReports() {
        if (isQueueEmpty()) {
            return;
        }
        if (!uploadPermit.tryAcquire()) {
            return;
        }
        HttpClient.getInstance().init(NimConfig.getContext());
        HttpClient.getInstance().post(REPORT_URL, buildHeaders(), buildMultipartBody(), new UploadResultCallback(this));
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE);
        return headers;
    }

    /**
     * Assembles two multipart parts. The first, reporterHeader, is a JSON object with the device
     * id, the MD5 of the packed log zip and the stored error list. The second, logReport, carries
     * the zip bytes and is closed by the final boundary with two trailing dashes.
     */
    private byte[] buildMultipartBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // build header
        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append(BOUNDARY).append(LINE_SEP);
        headerBuilder.append(String.format(Locale.US, CONTENT_DISPOSITION_FORM_FORMAT, NAME_REPORTER_HEADER)).append(LINE_SEP);
        headerBuilder.append(LINE_SEP);
        // The packed zip's path is used both for the MD5 and for streaming the bytes; the zip is
        // deleted once the body has been read.
        String zipLogPath = LogFileManager.packLogs(true);
        File zipFile = new File(zipLogPath);
        // build report header
        JSONObject headerContent = new JSONObject();
        try {
            headerContent.put("common", new JSONObject().put("sdk_type", "IM").put("device_id", DEVICE_ID))
                    .put("event", new JSONObject().put("logReport", new JSONObject().
                            put("fileMD5", FileUtils3.getFileMd5(zipLogPath))
                            .put("errorList", readErrorJson())));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even when a put fails, so the part is still written with whatever the JSON
            // object holds.
            headerBuilder.append(headerContent.toString()).append(LINE_SEP);
        }

        // build zip file  part
        headerBuilder.append(BOUNDARY).append(LINE_SEP);
        headerBuilder.append(String.format(Locale.US, CONTENT_DISPOSITION_FILE_FORMAT, NAME_LOG, buildZipFileName())).append(LINE_SEP);
        headerBuilder.append(HEADER_CONTENT_TYPE).append(": ").append(CONTENT_TYPE_FILE_VALUE).append(LINE_SEP);
        headerBuilder.append(LINE_SEP);

        // Stays null if any write or the zip read fails, which yields an empty body below.
        byte[] requestBody = null;
        try {
            bos.write(headerBuilder.toString().getBytes());
            FileInputStream fis = new FileInputStream(zipFile);
            try {
                byte[] byteStore = new byte[4096];
                int length;
                // Copies the zip in 4096-byte chunks straight after the part headers.
                while ((length = fis.read(byteStore)) != -1) {
                    bos.write(byteStore, 0, length);
                }
            } finally {
                fis.close();
            }
            // The CRLF ends the file data before the closing delimiter.
            bos.write(("\r\n" + BOUNDARY + "--").getBytes());
            requestBody = bos.toByteArray();
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The temporary zip is removed whether or not the body was built.
        zipFile.delete();

        if (requestBody == null) {
            requestBody = new byte[]{};
        }
        return requestBody;
    }

    /**
     * Rebuilds the merge map from the file; entries that are not JSON objects are skipped, and
     * entries with the same key collapse to the last one read.
     */
    private ConcurrentHashMap<String, ErrorRecord> loadErrorRecords() {
        JSONArray errors = readErrorJson();
        ConcurrentHashMap<String, ErrorRecord> errorRecordMap = new ConcurrentHashMap<>();
        for (int i = 0; i < errors.length(); ++i) {
            Object object = errors.opt(i);
            if (object instanceof JSONObject) {
                ErrorRecord record = ErrorRecord.fromJson((JSONObject) object);
                errorRecordMap.put(record.toKey(), record);
            }
        }
        return errorRecordMap;
    }

    /**
     * Reads the file on each call, so a missing or unreadable file counts as empty.
     */
    private boolean isQueueEmpty() {
        JSONArray errors = readErrorJson();
        return errors.length() == 0;
    }

    /**
     * File name sent in the logReport part: logs_, then the current time in the pattern
     * yyyyMMddhhmm, then .zip.
     */
    private String buildZipFileName() {
        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append("logs");
        fileNameBuilder.append('_');
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddhhmm", Locale.CHINA);
        fileNameBuilder.append(timeFormat.format(new Date()));
        fileNameBuilder.append(".zip");
        return fileNameBuilder.toString();
    }

    /**
     * Reads the whole file, joining lines without separators, and parses it as a JSON array. An
     * empty file, a missing file, a read error or malformed JSON all yield an empty array, so the
     * next recordError rewrites the file with only the new record.
     */
    private JSONArray readErrorJson() {
        try {
            BufferedReader br = new BufferedReader(new FileReader(getLogFile()));
            String line = null;
            StringBuilder json = new StringBuilder();
            try {
                while ((line = br.readLine()) != null) {
                    json.append(line);
                }
            } finally {
                br.close();
            }
            String jsonText = json.toString();
            JSONArray jsonArray;
            if (jsonText.isEmpty()) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(jsonText);
            }
            return jsonArray;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("@ABC/文件不存在", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("@ABC/读写异常", e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("@ABC/字符串转JSONArray异常", e.getMessage());
        }

        return new JSONArray();
    }

    /**
     * Feeds a response's result code and its header's module and file ids into recordError.
     */
    public void onRequestComplete(Response event) {
        recordError(event.getResCode(), event.getHeader().getModuleId(), event.getHeader().getFileId());
    }

    /**
     * Only status 200 acts: it starts registration from IDLE, does nothing while a registration is
     * pending, and uploads stored errors once registered.
     */
    public void onStatusChanged(short status) {
        if (status != 200) {
            return;
        }
        switch (reportState) {
            case STATE_IDLE:
                reportDeviceInfo(new ReportResponseCallback(this));
                break;
            case STATE_REGISTERING:
                // ignore
                break;
            case STATE_REGISTERED:
                sendPendingReports();
                break;
        }
    }

    /**
     * Loads, merges and saves on the caller's thread. If the file already holds code 500 for the
     * same account, module 3 and file 7 with count 2, a new matching error is stored as one entry
     * with count 3 and the new timestamp.
     */
    public void recordError(short errorCode, byte module, byte file) {
        if (!shouldReport(errorCode)) {
            return;
        }
        ConcurrentHashMap<String, ErrorRecord> errorRecordMap = loadErrorRecords();
        ErrorRecord errorRecord = new ErrorRecord(errorCode, module, file);
        String key = errorRecord.toKey();
        ErrorRecord existed = errorRecordMap.get(errorRecord.toKey());
        if (existed == null) {
            errorRecordMap.put(key, errorRecord);
        } else  {
            errorRecord.setCount(existed.getCount() + errorRecord.getCount());
            errorRecordMap.replace(key, errorRecord);
        }
        saveErrorRecords(errorRecordMap);
    }

    /**
     * Routes the upload reply back to onUploadResult, which releases the permit.
     */
    private static final class UploadResultCallback implements HttpClient.Callback {

        private final LogReporter reporter;

        UploadResultCallback(LogReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void onResponse(String response, int code, Throwable error) {
            reporter.onUploadResult(response, code, error);
        }
    }

    /**
     * Wraps the caller's callback so reportState is updated before that callback sees the reply.
     */
    private static final class ReportResultCallback implements HttpClient.Callback {

        private final HttpClient.Callback callback;

        ReportResultCallback(HttpClient.Callback cb) {
            this.callback = cb;
        }

        @Override
        public final void onResponse(String response, int code, Throwable error) {
            handleReportResult(callback, response, code, error);
        }
    }

    /**
     * Instance-bound end of the registration chain; it lets the static registration path reach
     * logReportResponse.
     */
    private static final class ReportResponseCallback implements HttpClient.Callback {

        private final LogReporter reporter;

        ReportResponseCallback(LogReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void onResponse(String response, int code, Throwable error) {
            reporter.logReportResponse(response, code, error);
        }
    }
}
