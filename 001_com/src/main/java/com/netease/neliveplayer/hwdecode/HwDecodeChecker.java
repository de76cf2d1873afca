/*
 * Asks a server which hardware decoders the device supports, keeps the answer in a singleton and
 * in shared preferences, and reports the device's codec details back. A HwDecodeRequestTask posts
 * the request off the main thread. On completion it parses the reply, sets the h264/h265 flags and
 * status, and saves them through WhiteListPrefs. It then sends a JSON summary built by
 * buildInfoJson, either directly or through the app's upload listener. Each completed task also
 * tells DynamicLibLoader's decode-support listener whether H.265 is supported. The task reads the
 * context field, so that field should be set before the task runs.
 */
package com.netease.neliveplayer.hwdecode;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.netease.neliveplayer.DynamicLibLoader;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.util.log.Logger2;
import com.netease.neliveplayer.util.handler.HandlerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwDecodeChecker {
    /**
     * 请求状态
     */
    public static final int REQUEST_FINISH = 12;
    /**
     * status starts at REQUEST_IDIE and moves to REQUEST_FINISH or REQUEST_FAILED. buildInfoJson
     * reports codec support as unknown unless it is REQUEST_FINISH.
     */
    public static final int REQUEST_FAILED = 13;
    public static final int REQUEST_IDIE = 10;

    private static HwDecodeChecker instance;
    /**
     * Written from the task's background thread on response codes of 400 and above, and from
     * onPostExecute otherwise.
     */
    public int status;


    private final String checkUrl = "http://sdk.hwdecode.example:8989/api/CanHWDecode/2017-01-01";
    public HwDecodeRequestTask requestTask;
    public Context context;

    /**
     * Only ever set to true, in onPostExecute, from a non-empty decoder name in the server reply.
     */
    public boolean h264Supported = false;
    public boolean h265Supported = false;

    private String hwDec264Name;
    private String hwDec265Name;


    private HwDecodeChecker() {
        status = REQUEST_IDIE;
        requestTask = null;
    }

    /**
     * Creates the single instance on first call, checking again inside the class lock so two
     * racing threads do not both construct it.
     */
    public static HwDecodeChecker getInstance() {
        if (instance == null) {
            synchronized (HwDecodeChecker.class) {
                if (instance == null) {
                    instance = new HwDecodeChecker();
                }
            }
        }
        return instance;
    }

    /**
     * POSTs the given JSON text to HW_WHITELIST_URL and logs the response code. Every failure is
     * logged and swallowed, and the connection is released in finally.
     */
    public static void sendHwWhiteList(String info) {
        String data = info;
        Logger2.info("NEMediaWhiteList", "send HW White ");
        HttpURLConnection url_con = null;
        try {
            URL urlObject = new URL(NEPlayerConfig.HW_WHITELIST_URL);
            url_con = (HttpURLConnection) urlObject.openConnection();
            url_con.setDoOutput(true);
            url_con.setDoInput(true);
            url_con.setRequestMethod("POST");
            url_con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            //发送数据
            OutputStream out = url_con.getOutputStream();
            out.write(data.getBytes());
            out.close();
            //获取返回码
            int code = url_con.getResponseCode();
            if (code == 200)
                Logger2.log("NEMediaWhiteList", "send HW White finished,data:" + data);
            Logger2.info("NEMediaWhiteList", "send HW White , response: " + code);
        } catch (IOException e) {
            Logger2.error("NEMediaWhiteList", "send HW White , recv code is error: " + e.getMessage());
        } catch (Exception e) {
            Logger2.error("NEMediaWhiteList", "send HW White , recv code is error2: " + e.getMessage());
        } finally {
            if (url_con != null) {
                url_con.disconnect();
            }
        }

    }

    /**
     * Builds the report: model, OS version, first AVC and HEVC codec entries, ROM info and the two
     * support codes. A JSONException stops the filling and returns the object as far as it got.
     */
    public static JSONObject buildInfoJson(){
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("osversion", Build.VERSION.RELEASE);
            JSONArray avcArr = HwCodecInfo.getAvcInfo();
            // An empty array makes get(0) throw JSONException, which skips the remaining fields;
            // only a null array stores the empty string.
            if (avcArr != null && avcArr.get(0) != null) {
                info.put("avcinfo", avcArr.get(0).toString());
            } else {
                info.put("avcinfo", "");
            }

            JSONArray hevcArr = HwCodecInfo.getHevcInfo();
            if (hevcArr != null && hevcArr.get(0) != null) {
                info.put("hevcinfo", hevcArr.get(0).toString());
            } else {
                info.put("hevcinfo", "");
            }
            info.put("rominfo", HwCodecInfo.getRomInfo());
            // Each code is 2 while no result is in (status not REQUEST_FINISH), otherwise 1 for
            // supported and 0 for not. After a failed request both read 2.
            info.put("h264", getInstance().status != REQUEST_FINISH ? 2 : getInstance().h264Supported ? 1 : 0);
            info.put("h265", getInstance().status != REQUEST_FINISH ? 2 : getInstance().h265Supported ? 1 : 0);
        } catch (JSONException e) {
            Logger2.debug("NEMediaWhiteList", "build Hwdec Url info json object exception, e=" + e.getMessage());
        }
        return info;
    }
    /**
     * HW-WhiteList 网络请求类
     */

    final public class HwDecodeRequestTask extends AsyncTask<String, Void, String> {

        /**
         * Private and inner, so only HwDecodeChecker can create it, and it shares the checker's
         * context, status and flags.
         */
        private HwDecodeRequestTask() {
        }

        @Override
        protected String doInBackground(String... strUrl) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String response = null;
            // Takes the target URL as its first argument. Any exception or non-200 reply leaves
            // response null, which onPostExecute treats as failure.
            try {
                //open url connection
                URL url = new URL(strUrl[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read are each capped at 3000 ms, so a slow server ends in an
                // IOException instead of blocking the task.
                urlConnection.setConnectTimeout(3000);
                urlConnection.setReadTimeout(3000);

                //prepare data
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                // The request body comes from HwCodecInfo, using the checker's context.
                String info = HwCodecInfo.buildRequestInfo(context);
                OutputStream out = urlConnection.getOutputStream();
                out.write(info.getBytes());
                out.flush();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == 200) {
                    StringBuilder buffer = new StringBuilder();
                    reader = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    String line = null;
                    // Lines are joined with no separator, which is enough for the JSON parse that
                    // follows.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    response = buffer.toString();
                } else {
                    // Only codes of 400 and above set REQUEST_FAILED here. Other non-200 codes,
                    // such as 3xx, return null, and onPostExecute then sets REQUEST_FAILED as
                    // well.
                    if(responseCode >= 400)
                        status = REQUEST_FAILED;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();

                }
            }
            return response;

        }



        @Override
        protected void onPostExecute(String modelAndStatus) {
            // Runs on the main thread with doInBackground's result. A null or empty reply goes
            // straight to REQUEST_FAILED.
            if (!TextUtils.isEmpty(modelAndStatus)) {
                try {
                    JSONObject obj = new JSONObject(modelAndStatus);
                    // Data holds its JSON as a string, so it is parsed a second time. A RetCode
                    // other than 0, or any missing key, fails the request.
                    JSONObject objData = new JSONObject(obj.getString("Data"));
                    if (objData.getInt("RetCode") == 0) {
                        hwDec264Name = objData.getString("HwDec264");
                        hwDec265Name =  objData.getString("HwDec265");
                    } else {
                        status = REQUEST_FAILED;
                        // These early returns still notify the decode listener, with whatever
                        // h265Supported held before.
                        DynamicLibLoader.notifyDecodeSupport(h265Supported);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = REQUEST_FAILED;
                    DynamicLibLoader.notifyDecodeSupport(h265Supported);
                    return;
                }

                // A non-empty name marks the codec supported and is saved. An empty name leaves
                // the earlier flag value unchanged.
                if (!TextUtils.isEmpty(hwDec264Name)) {
                    h264Supported = true;
                    WhiteListPrefs.saveString(context, "ksy_264_name", hwDec264Name);

                }

                if (!TextUtils.isEmpty(hwDec265Name)) {
                    h265Supported = true;
                    WhiteListPrefs.saveString(context, "ksy_265_name", hwDec265Name);

                }

                //如果服务器有解码器名称下发，保存
                WhiteListPrefs.saveBoolean(context, "ksy_support_h264", h264Supported);
                WhiteListPrefs.saveBoolean(context, "ksy_support_h265", h265Supported);
                // ksy_is_get_result records that a server answer was stored, alongside both
                // support flags.
                WhiteListPrefs.saveBoolean(context, "ksy_is_get_result", true);

                // Status becomes REQUEST_FINISH before the report is built, so buildInfoJson emits
                // 1 or 0 instead of 2.
                status = REQUEST_FINISH;

                // Turns each backslash-slash pair in the serialized JSON back into a plain slash.
                final String json = buildInfoJson().toString().replace("\\/", "/");

                // Posted to HandlerManager's Default handler, so the send runs after onPostExecute
                // returns. With dynamic loading enabled the checker POSTs the report itself;
                // otherwise the app's upload listener receives the JSON with the whitelist URL as
                // its action id.
                HandlerManager.getInstance().getHandler("Default").post(new Runnable() {
                    @Override
                    public void run() {
                        if (DynamicLibLoader.isEnabled()) {
                            sendHwWhiteList(json);
                        }
                        else {
                            DynamicLibLoader.uploadData(NEPlayerConfig.HW_WHITELIST_URL, json);
                        }
                    }
                });

            }
            else {
                status = REQUEST_FAILED;
            }

            // Only H.265 support is reported to the listener; the H.264 result stays in the fields
            // and preferences.
            DynamicLibLoader.notifyDecodeSupport(h265Supported);
        }
    }

}
