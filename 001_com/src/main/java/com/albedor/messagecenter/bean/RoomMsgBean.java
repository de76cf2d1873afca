package com.albedor.messagecenter.bean;

/**
 * A chat-room broadcast shown as a wind-screen banner: its type and text, the sender, its priority,
 * and the flags (1) that keep it from live goddesses, other goddesses, users or chat rooms.
 */
public class RoomMsgBean {
    private String msg_type;
    private String message;
    private int priority;
    private int user_id;
    private String user_avatar;
    private String avatar_frame;
    private int user_rice_level;
    private int user_goddess_status;
    private int no_live_anchor;
    private int no_private_anchor;
    private int no_user;
    private int no_chatroom;

    public String getMsg_type() {
        return msg_type;
    }

    public String getMessage() {
        return message;
    }

    public int getPriority() {
        return priority;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public int getUser_rice_level() {
        return user_rice_level;
    }

    public int getUser_goddess_status() {
        return user_goddess_status;
    }

    public int getNo_live_anchor() {
        return no_live_anchor;
    }

    public int getNo_private_anchor() {
        return no_private_anchor;
    }

    public int getNo_user() {
        return no_user;
    }

    public int getNo_chatroom() {
        return no_chatroom;
    }

    @Override
    public String toString() {
        return "RoomMsgBean{msg_type=" + msg_type + ", user_id=" + user_id + ", priority=" + priority + ", message=" + message + "}";
    }
}
