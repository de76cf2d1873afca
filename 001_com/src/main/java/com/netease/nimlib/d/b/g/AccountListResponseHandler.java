package com.netease.nimlib.d.b.g;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.d.Contact;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.g.AccountListResponse;
import com.netease.nimlib.push.AccountListCache;

import java.util.ArrayList;

/**
 * 账号列表响应报文处理器
 */
public class AccountListResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        AccountListResponse response = (AccountListResponse) attachment;
        // Accounts are stored only on success with a non-empty list. The request callback below
        // always runs, with null.
        if (response.isSuccess() && response.getAccounts().size() > 0) {

            ArrayList<Contact> contacts = new ArrayList<>(response.getAccounts().size());
            for (String account : response.getAccounts()) {
                Contact contact = new Contact();
                contact.setAccount(account);
                contacts.add(contact);
            }

            AccountListCache.setContacts(contacts);
        }

        notifyResult(response, null);
    }
}
