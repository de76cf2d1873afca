package com.albedor.messagecenter.bean;

import java.util.ArrayList;

/**
 * The quick greetings offered in a chat: one list for goddesses, one for other users.
 */
public class SayHellow {
    private ArrayList<String> goddess;
    private ArrayList<String> user;

    public ArrayList<String> getGoddess() {
        return goddess;
    }

    public ArrayList<String> getUser() {
        return user;
    }
}
