/*
 * Describes who changed a QChat message and what came with the change: operator account and client
 * type, a message, an extension, push content and payload, a route flag and an environment string.
 * Two factories fill it from the same numeric tags, one from a SparseValueMap and one from a JSON
 * string keyed by the same numbers as text. The map version reads every tag except 100 without a
 * presence check, while the JSON version sets only the keys it finds.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

import org.json.JSONObject;

public class QChatMsgUpdateInfoImpl implements QChatMsgUpdateInfo  {

    private String operatorAccount;
    /**
     * A primitive, so an update without tag 2 reports 0 as its client type.
     */
    private int operatorClientType;
    private String msg;
    private String ext;
    private String pushContent;
    private String pushPayload;
    /**
     * Boxed so that a missing tag 100 leaves it null instead of false.
     */
    private Boolean routeEnable;
    private String env;

    @Override
    public String getOperatorAccount() {
        return operatorAccount;
    }

    @Override
    public void setOperatorAccount(String operatorAccount) {
        this.operatorAccount = operatorAccount;
    }

    @Override
    public int getOperatorClientType() {
        return operatorClientType;
    }

    @Override
    public void setOperatorClientType(int operatorClientType) {
        this.operatorClientType = operatorClientType;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public String getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(String pushPayload) {
        this.pushPayload = pushPayload;
    }

    @Override
    public Boolean getRouteEnable() {
        return routeEnable;
    }

    public void setRouteEnable(Boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    @Override
    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }


    public static QChatMsgUpdateInfoImpl fromProperty(SparseValueMap prop) {
        // A null map gives null rather than an empty info.
        if (prop == null) {
            return null;
        }

        QChatMsgUpdateInfoImpl info = new QChatMsgUpdateInfoImpl();
        info.setOperatorAccount(prop.getString(1));
        info.setOperatorClientType(prop.getInt(2));
        info.setMsg(prop.getString(3));
        info.setExt(prop.getString(4));
        info.setPushContent(prop.getString(5));
        info.setPushPayload(prop.getString(6));
        // Tag 100 becomes a Boolean: 0 gives false, any other number gives true, and a missing tag
        // leaves it null.
        if (prop.has(100)) {
            info.setRouteEnable(prop.getInt(100) != 0);
        }
        info.setEnv(prop.getString(7));

        return info;
    }

    public static QChatMsgUpdateInfoImpl fromProperty(String property) {
        if (TextUtils.isEmpty(property)) {
            return null;
        }

        // Any failure while parsing, such as malformed JSON, is swallowed and the method returns
        // null, never a partly filled object.
        try {
            JSONObject json = new JSONObject(property);

            QChatMsgUpdateInfoImpl target = new QChatMsgUpdateInfoImpl();
            if (json.has("1")) {
                target.setOperatorAccount(json.optString("1"));
            }
            if (json.has("2")) {
                // With org.json, optInt gives 0 when the value under key 2 is not a number, so
                // such input yields client type 0 rather than an error.
                target.setOperatorClientType(json.optInt("2"));
            }
            if (json.has("3")) {
                target.setMsg(json.optString("3"));
            }
            if (json.has("4")) {
                target.setExt(json.optString("4"));
            }
            if (json.has("5")) {
                target.setPushContent(json.optString("5"));
            }
            if (json.has("6")) {
                target.setPushPayload(json.optString("6"));
            }
            if (json.has("100")) {
                target.setRouteEnable(json.optInt("100") != 0);
            }
            if (json.has("7")) {
                target.setEnv(json.optString("7"));
            }

            return target;
        } catch (Throwable th) {
            // ignore
        }

        return null;
    }
}
