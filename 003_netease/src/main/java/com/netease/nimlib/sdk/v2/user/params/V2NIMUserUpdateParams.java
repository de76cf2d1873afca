/*
 * Immutable set of optional profile changes for updating the current user, filled in through a
 * nested builder. Every field defaults to null, and the getters' own docs state that a field left
 * unset is not updated. A caller sets only the fields to change, for example
 * builder().withName("a").build(), which leaves the other seven fields null. build() passes the
 * builder's eight values into the private all-args constructor, which is the only way shown to
 * create a populated instance.
 */
package com.netease.nimlib.sdk.v2.user.params;

/**
 * 用户更新参数
 */
public class V2NIMUserUpdateParams {

    private final String name;
    private final String avatar;
    private final String sign;
    private final String email;
    private final String birthday;
    private final String mobile;
    /**
     * This is a boxed Integer, so null (not set) stays distinct from 0, unlike the int returned by
     * V2NIMUser.getGender().
     */
    private final Integer gender;
    private final String serverExtension;

    /**
     * Leaves all eight fields null, the same result as calling build() on a builder with no
     * setters called.
     */
    private V2NIMUserUpdateParams() {
        this(null,null,null,null,null,null,null,null);
    }

    /**
     * Seven of the eight parameters are Strings, so swapping two of them still compiles. build()
     * must pass its values in exactly this order.
     */
    private V2NIMUserUpdateParams(String name, String avatar, String sign, String email, String birthday, String mobile, Integer gender, String serverExtension) {
        this.name = name;
        this.avatar = avatar;
        this.sign = sign;
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.gender = gender;
        this.serverExtension = serverExtension;
    }

    /**
     * 用户名称，若不传则不更新
     * @return 用户名称
     */
    public String getName() {
        return name;
    }

    /**
     * 用户头像url，若不传则不更新
     * @return 用户头像url
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 用户签名，若不传则不更新
     * @return 用户签名
     */
    public String getSign() {
        return sign;
    }

    /**
     * 用户邮箱，若不传则不更新
     * @return 用户邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 用户生日，若不传则不更新
     * @return 用户生日
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 用户电话，若不传则不更新
     * @return 用户电话
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 用户性别
     * @return 性别
     */
    public Integer getGender() {
        // May return null. Unboxing it straight into an int throws NullPointerException.
        return gender;
    }

    /**
     * 服务器扩展字段，若不传则不更新
     * @return 服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // Unset fields print as null; the String fields appear inside quotes.
        return "V2NIMUserUpdateParams{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sign='" + sign + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }

    public static final class V2NIMUserUpdateParamsBuilder {
        private String name;
        private String avatar;
        private String sign;
        private String email;
        private String birthday;
        private String mobile;
        private Integer gender;
        private String serverExtension;

        /**
         * All builder fields start null, meaning nothing is set for update.
         */
        private V2NIMUserUpdateParamsBuilder() {
        }

        public static V2NIMUserUpdateParamsBuilder builder() {
            return new V2NIMUserUpdateParamsBuilder();
        }

        /**
         * Passing null here clears a value set earlier on this builder, which returns the field to
         * not set.
         */
        public V2NIMUserUpdateParamsBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withSign(String sign) {
            this.sign = sign;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withEmail(String email) {
            this.email = email;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withGender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * Takes a copy of the builder's current values. Later setter calls on the same builder do
         * not change instances it has already built.
         */
        public V2NIMUserUpdateParams build() {
            return new V2NIMUserUpdateParams(name, avatar, sign, email, birthday, mobile, gender, serverExtension);
        }
    }
}
