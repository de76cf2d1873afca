package com.albenix.usermanager.model;

/**
 * The user a chat message mentions (@). The message center only keeps it on its profile beans.
 */
public class ATUserInfoBean {
}
