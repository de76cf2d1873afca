/*
 * Represents an AI account as a user profile from UserInfoImpl plus its model type and model
 * config. The 13-argument constructor, which toAiUser in AiProtocolTransfer calls, stores the
 * model type both as the raw int and as the deprecated enum derived from it. The 11-argument and
 * private constructors set only the profile fields. toString drops the personal profile fields
 * unless detailed logging is on.
 */
package com.netease.nimlib.v2.ai.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMAIModelConfig;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelType;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.v2.user.info.UserInfoImpl;

public class AiUser extends UserInfoImpl implements V2NIMAIUser {

    /**
     * Derived from the same int as aiModelType, so the two agree only when both are set by the
     * full constructor.
     */
    @Deprecated
    private V2NIMAIModelType modelType;
    private int aiModelType;
    private V2NIMAIModelConfig modelConfig;

    /**
     * Passes empty strings and zeros to the profile and leaves modelType null, aiModelType 0 and
     * modelConfig null.
     */
    private AiUser() {
        this("", "", "", "", "", "", "", 0, "", 0L, 0L);
    }

    public AiUser(String accountId, String name, String avatar, String sign, String email,
                  String birthday, String mobile, int gender, String serverExtension, long createTime, long updateTime) {
        super(accountId, name, avatar, sign, email, birthday, mobile, gender, serverExtension, createTime, updateTime);
    }

    public AiUser(String accountId, String name, String avatar, String sign, String email,
                  String birthday, String mobile, int gender, String serverExtension, long createTime, long updateTime,
                  int aiModelType, V2NIMAIModelConfig modelConfig) {
        super(accountId, name, avatar, sign, email, birthday, mobile, gender, serverExtension, createTime, updateTime);
        // typeOfValue maps the raw number to the enum. aiModelType keeps the number itself, so
        // getAIModelType still returns it even if the enum has no match.
        this.modelType = V2NIMAIModelType.typeOfValue(aiModelType);
        this.aiModelType = aiModelType;
        this.modelConfig = modelConfig;
    }


    @Override
    public int getAIModelType() {
        return aiModelType;
    }

    @Override
    @Deprecated
    public V2NIMAIModelType getModelType() {
        return modelType;
    }

    @Override
    public V2NIMAIModelConfig getModelConfig() {
        return modelConfig;
    }

    @Override
    public String toString() {
        // Both forms print the deprecated enum modelType, not aiModelType, so a user built without
        // model fields shows modelType=null.
        if (NimLog.isDetailEnabled()) {
            return "V2NIMAIUser{" +
                    "accountId='" + getAccountId() + '\'' +
                    ", name='" + getName() + '\'' +
                    ", avatar='" + getAvatar() + '\'' +
                    ", sign='" + getSign() + '\'' +
                    ", email='" + getEmail() + '\'' +
                    ", birthday='" + getBirthday() + '\'' +
                    ", mobile='" + getMobile() + '\'' +
                    ", gender=" + getGender() +
                    ", serverExtension='" + getServerExtension() + '\'' +
                    ", createTime=" + getCreateTime() +
                    ", updateTime=" + getUpdateTime() +
                    ", modelType=" + modelType +
                    ", modelConfig=" + modelConfig +
                    '}';
        } else {
            // personal profile fields are left out when they may not be logged
            return "V2NIMAIUser{" +
                    "accountId='" + getAccountId() + '\'' +
                    ", createTime=" + getCreateTime() +
                    ", updateTime=" + getUpdateTime() +
                    ", modelType=" + modelType +
                    ", modelConfig=" + modelConfig +
                    '}';
        }
    }

}
