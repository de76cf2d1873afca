/*
 * Gson model of an account list response: a total count and a list of accounts. Each account is
 * exposed through its own getters and also through the GuestAccountItem interface, which lets list
 * screens show it.
 */
package com.solnerex.loginmodule.bean;

import com.solnerex.loginmodule.business.guestaccount.GuestAccountItem;

import java.io.Serializable;
import java.util.List;

public class LoginAccountListRespBean {


    /**
     * total is taken from the response as it is; nothing here ties it to the size of userList.
     */
    private int total;
    private List<UserListEntity> userList;

    public int getTotal() {
        return total;
    }

    public List<UserListEntity> getUserList() {
        return userList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUserList(List<UserListEntity> userList) {
        this.userList = userList;
    }

    /**
     * This is an inner class, not a static one, so each instance belongs to an enclosing
     * LoginAccountListRespBean. It is Serializable so LoginNavigator can pass lists of it as an
     * Intent extra.
     */
    public class UserListEntity implements GuestAccountItem, Serializable {

        private String avatar;
        private int user_grade;
        private String nickname;
        private String token;
        private String uid;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUser_grade(int user_grade) {
            this.user_grade = user_grade;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUser_grade() {
            return user_grade;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public String getNickName() {
            return nickname;
        }

        /**
         * Returns the raw user_grade, not a resource id. AccountAdapter passes it to
         * LevelUtils.getLevelBackground and also prints it as the level text.
         */
        @Override
        public int getLvDrawableResId() {
            return user_grade;
        }
    }
}
