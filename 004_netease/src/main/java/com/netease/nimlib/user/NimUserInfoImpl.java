/*
 * Holds one user's profile, either decoded from a server property map by fromProperty or built
 * from a stored row by the constructor. After that the setters can change it in place. The getters
 * serve the NimUserInfo interface, and toV2NIMUser copies the profile into the V2 model. Gender,
 * email, birthday and mobile are only filled by fromProperty or the setters, so a profile read
 * from the uinfo table keeps them at 0 or null.
 */
package com.netease.nimlib.user;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.v2.user.info.UserInfoImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A user profile. On the link it is a map of 1 account, 3 name, 4 avatar, 5 signature, 6 gender,
 * 7 email, 8 birthday, 9 mobile, 10 the extension JSON and 12 the update time.
 */
public class NimUserInfoImpl implements NimUserInfo {

    private String account;

    private String name;

    private String avatar;

    private String signature;

    private String extension;

    private long updateTime;

    private int gender;

    private String birthday;

    private String mobile;

    private String email;

    /**
     * Takes only the six values the uinfo table stores, so gender stays 0 and birthday, mobile and
     * email stay null until a setter or fromProperty fills them.
     */
    public NimUserInfoImpl(String account, String name, String avatar, String signature, String extension, long updateTime) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.signature = signature;
        this.extension = extension;
        this.updateTime = updateTime;
    }

    /**
     * Passes the six stored keys to the constructor, then sets the four keys the constructor has
     * no parameter for.
     */
    public static NimUserInfoImpl fromProperty(SparseValueMap property) {
        NimUserInfoImpl user = new NimUserInfoImpl(property.getString(1), property.getString(3), property.getString(4),
                property.getString(5), property.getString(10), property.getLong(12));
        // These are assigned directly after construction, which works because the method is inside
        // the class and can reach its private fields.
        user.gender = property.getInt(6);
        user.email = property.getString(7);
        user.birthday = property.getString(8);
        user.mobile = property.getString(9);
        return user;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    /**
     * The extension JSON's top-level values; numbers keep their JSON type, a small whole number
     * reads as Integer.
     */
    @Override
    public Map<String, Object> getExtensionMap() {
        // A new map is built on each call, so a caller that edits it changes neither the profile
        // nor later results.
        Map<String, Object> map = new HashMap<>();
        // A null or empty extension gives an empty map rather than null.
        if (TextUtils.isEmpty(extension)) {
            return map;
        }
        try {
            // If the text is not valid JSON, the constructor throws before any put, so the catch
            // leaves the map empty. Nested objects and arrays stay as org.json objects, not maps.
            // For example, {"a":1,"b":"x"} gives a=1 and b="x".
            JSONObject object = new JSONObject(extension);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The setters change only this object; nothing reaches the database until it is passed to
     * UserInfoDBHelper.saveUserInfo.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The profile as the V2 API shows it; the fields this profile does not hold (the stored one holds
     * no email, birthday, mobile or gender) are empty.
     */
    public UserInfoImpl toV2NIMUser() {
        // Null email, birthday and mobile become "". Gender and extension are passed unchanged, so
        // extension can still be null here.
        return new UserInfoImpl(account, name, avatar, signature, email == null ? "" : email, birthday == null ? "" : birthday,
                mobile == null ? "" : mobile, gender, extension, 0, updateTime);
    }
}
