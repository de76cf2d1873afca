package com.netease.nimlib.push;

import com.netease.nimlib.d.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the last account list the server gave, in memory for this login.
 */
public class AccountListCache {

    private static final List<Contact> CONTACTS = new ArrayList<>();

    public static synchronized void setContacts(List<Contact> contacts) {
        CONTACTS.clear();
        CONTACTS.addAll(contacts);
    }
}
