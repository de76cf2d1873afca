/*
 * Turns a JSON order string into an OrderInfo, builds a cashier web address from its fields plus
 * host-app metadata, and opens SandWebActivity for a result with request code PAY_CODE. CashierPay
 * parses first and returns silently on any parse failure. It then gathers the app's app_name
 * label, package name and the order's jump scheme into a one-element JSON array sent as
 * meta_option. The OrderInfo travels twice: encoded in the query string and as a serializable
 * extra. showErrMessage is a separate helper that shows a message on the UI thread and finishes
 * the given activity when the dialog is dismissed.
 */
package com.pay.paytypelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.pay.paytypelibrary.activity.SandWebActivity;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayUtil {
    /**
     * Request code passed to startActivityForResult, so the calling activity can recognise the
     * cashier's reply in onActivityResult.
     */
    public static final int PAY_CODE = 100;
    public static final String TAG = "PayUtil";

    /**
     * 支付方法
     */
    public static void CashierPay(final Activity activity, String responseOrder) {
        // Every field read with getString is required: a missing key throws, the catch logs it
        // and returns without opening the cashier page.
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject jsonObject = new JSONObject(responseOrder);
            orderInfo.setVersion(jsonObject.getString("version"));
            orderInfo.setMerNo(jsonObject.getString("mer_no"));
            orderInfo.setMerKey(jsonObject.getString("mer_key"));
            orderInfo.setMerOrderNo(jsonObject.getString("mer_order_no"));
            orderInfo.setCreateTime(jsonObject.getString("create_time"));
            orderInfo.setExpireTime(jsonObject.getString("expire_time"));
            orderInfo.setOrderAmt(jsonObject.getString("order_amt"));
            orderInfo.setNotifyUrl(jsonObject.getString("notify_url"));
            orderInfo.setReturnUrl(jsonObject.getString("return_url"));
            orderInfo.setCreateIp(jsonObject.getString("create_ip"));
            orderInfo.setGoodsName(jsonObject.getString("goods_name"));
            orderInfo.setStoreId(jsonObject.getString("store_id"));
            orderInfo.setProductCode(jsonObject.getString("product_code"));
            orderInfo.setClearCycle(jsonObject.getString("clear_cycle"));
            orderInfo.setPayExtra(jsonObject.getString("pay_extra"));
            orderInfo.setAccsplitFlag(jsonObject.getString("accsplit_flag"));
            orderInfo.setJumpScheme(jsonObject.getString("jump_scheme"));
            // activity_no and benefit_amount are optional: when absent their setters are not
            // called, and the null checks further down decide whether the URL carries them.
            if (jsonObject.has("activity_no")) {
                orderInfo.setActivityNo(jsonObject.getString("activity_no"));
            }
            if (jsonObject.has("benefit_amount")) {
                orderInfo.setBenefitAmount(jsonObject.getString("benefit_amount"));
            }
            orderInfo.setSignType(jsonObject.getString("sign_type"));
            orderInfo.setSign(jsonObject.getString("sign"));
            String productCode = orderInfo.getProductCode();
            // For product codes containing either of these two codes, pay_extra must itself be a
            // JSON object holding all four mini-program fields; if it is unparseable or lacks one,
            // the catch below aborts the whole payment.
            if (!TextUtils.isEmpty(productCode)) {
                if (productCode.contains("01010005") || productCode.contains("02010005")) {
                    JSONObject payJsonObject = new JSONObject(orderInfo.getPayExtra());
                    orderInfo.setWxAppId(payJsonObject.getString("wx_app_id"));
                    orderInfo.setGhOriId(payJsonObject.getString("gh_ori_id"));
                    orderInfo.setPathUrl(payJsonObject.getString("path_url"));
                    orderInfo.setMiniProgramType(payJsonObject.getString("miniProgramType"));
                }
            }
        } catch (Exception e) {
            // Reaching here means no page is opened and the caller never receives an activity
            // result.
            e.printStackTrace();
            return;
        }

        //拼接MetaOPtio参数
        HashMap<String, String> metaMap = new HashMap<>();
        // meta_option keys: s is the fixed platform, n the host app's app_name string, id its
        // package name, sc the order's jump scheme.
        metaMap.put("s", "Android");
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
            Resources resources = manager.getResourcesForApplication(info.packageName);
            // If the host has no app_name string resource, getIdentifier returns 0 and getText
            // throws, so n falls back to null instead of aborting the payment.
            metaMap.put("n", resources.getText(resources.getIdentifier("app_name", "string",
                    info.packageName)).toString());
        } catch (Exception e) {
            e.printStackTrace();
            metaMap.put("n", null);
        }


        // Kept in its own try so that a failure here only nulls id and leaves the n entry in
        // place.
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
            metaMap.put("id", info.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            metaMap.put("id", null);
        }
        metaMap.put("sc", orderInfo.getJumpScheme());
        JSONObject metaJsonObject = new JSONObject(metaMap);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(metaJsonObject);
        // Example: with app_name "Demo", package "a.b" and jump scheme "demo", this gives
        // [{"s":"Android","n":"Demo","id":"a.b","sc":"demo"}]; the key order inside the object
        // follows HashMap and is not fixed.
        String metaOption = jsonArray.toString();
        String activityNo = "";
        String benefitAmount = "";
        // The optional pairs are prepared with their leading & so they can be spliced into the URL
        // below as empty strings when absent.
        if (orderInfo.getActivityNo() != null) {
            activityNo = "&activity_no=" + URLEncoder.encode(orderInfo.getActivityNo());
        }
        if (orderInfo.getBenefitAmount() != null) {
            benefitAmount = "&benefit_amount=" + URLEncoder.encode(orderInfo.getBenefitAmount());
        }
        Intent intent = new Intent(activity, SandWebActivity.class);
        // Every value goes through the one-argument URLEncoder.encode, which uses the default
        // charset. The parameter order is fixed, with the two optional pairs placed between
        // accsplit_flag and sign_type.
        String url = "https://cashier.example/h5/?" + "version=" + URLEncoder.encode(orderInfo.getVersion()) + "&mer_no=" + URLEncoder.encode(orderInfo.getMerNo()) + "&mer_key=" + URLEncoder.encode(orderInfo.getMerKey()) + "&mer_order_no=" + URLEncoder.encode(orderInfo.getMerOrderNo()) + "&create_time=" + URLEncoder.encode(orderInfo.getCreateTime()) + "&expire_time=" + URLEncoder.encode(orderInfo.getExpireTime()) + "&order_amt=" + URLEncoder.encode(orderInfo.getOrderAmt()) + "&notify_url=" +
                URLEncoder.encode(orderInfo.getNotifyUrl()) + "&return_url=" + URLEncoder.encode(orderInfo.getReturnUrl())
                + "&create_ip=" + URLEncoder.encode(orderInfo.getCreateIp()) + "&goods_name=" + URLEncoder.encode(orderInfo.getGoodsName())
                + "&store_id=" + URLEncoder.encode(orderInfo.getStoreId()) + "&product_code=" + URLEncoder.encode(orderInfo.getProductCode())
                + "&clear_cycle=" + URLEncoder.encode(orderInfo.getClearCycle()) + "&pay_extra=" + URLEncoder.encode(orderInfo.getPayExtra())
                + "&meta_option=" + URLEncoder.encode(metaOption) + "&accsplit_flag=" + URLEncoder.encode(orderInfo.getAccsplitFlag()) + activityNo
                + benefitAmount + "&sign_type=" + URLEncoder.encode(orderInfo.getSignType()) + "&sign=" + URLEncoder.encode(orderInfo.getSign());
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The parsed order is also passed as a Serializable so SandWebActivity can fill in the
        // token or trade fields and hand it back.
        bundle.putSerializable("orderInfo", orderInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,
                PAY_CODE);
    }


    public static void showErrMessage(final Activity activity, final String message) {
        // The dialog is posted to the UI thread, so this can be called from any thread; on the UI
        // thread, runOnUiThread runs the block at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(message);
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing also finishes the passed activity. If that activity never
                        // called setResult, its caller receives RESULT_CANCELED.
                        activity.finish();
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });

    }
}
