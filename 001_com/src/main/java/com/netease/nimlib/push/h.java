package com.netease.nimlib.push;

import com.netease.nimlib.d.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the last account list the server gave, in memory for this login.
 */
public class h {

    private static final List<b_2> CONTACTS = new ArrayList<>();

    public static synchronized void a(List<b_2> contacts) {
        CONTACTS.clear();
        CONTACTS.addAll(contacts);
    }
}
