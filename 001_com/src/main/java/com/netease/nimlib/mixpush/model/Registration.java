/*
 * Holds the credentials one push type needs. Each constructor sets the type and certification plus
 * whichever of appId, appKey and appSecret it takes, leaving the others null.
 */
package com.netease.nimlib.mixpush.model;

public class Registration {
    public String appId;
    public String appKey;
    public String appSecret;
    public String certification;
    /**
     * The number that PushCheckerFactory and PushClientFactory switch on.
     */
    public int pushType;

    public Registration(int pushType, String certification) {
        this.pushType = pushType;
        this.certification = certification;
    }

    public Registration(int pushType, String appId, String appKey, String certification) {
        this.pushType = pushType;
        this.appId = appId;
        this.appKey = appKey;
        this.certification = certification;
    }

    public Registration(int pushType, String appId, String appKey, String appSecret, String certification) {
        this.pushType = pushType;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.certification = certification;
    }

    /**
     * Lists certification, appId, appKey and appSecret in that order, quoting the last three.
     * pushType is left out, and unset fields print as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Registration{certification=");
        builder.append(certification);
        builder.append(", appId='");
        builder.append(appId);
        builder.append('\'');
        builder.append(", appKey='");
        builder.append(appKey);
        builder.append('\'');
        builder.append(", appSecret='");
        builder.append(appSecret);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
