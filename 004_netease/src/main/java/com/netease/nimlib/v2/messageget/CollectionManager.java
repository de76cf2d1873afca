/*
 * Builds the server requests for an account's collections. Each method checks its argument, fills
 * a SparseValueMap with the numbered properties, and hands it to RequestContext.send along with
 * the transaction and its command. A null params or option dispatches an invalid-parameter code at
 * once. A false result from MessageArgChecker returns before anything is built. The class holds no
 * state and cannot be instantiated.
 */
package com.netease.nimlib.v2.messageget;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMCollection;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCollectionOption;
import com.netease.nimlib.sdk.v2.message.params.V2NIMAddCollectionParams;
import com.netease.nimlib.v2.conversation.MessageArgChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's collections on the server (service 7): one added (command 121), some removed
 * (122), one's extension changed (123), a page of them asked for (124). Property: 1 the
 * collection ids, 2 the type, 3 the data, 4 the extension, 5 the unique id; a page: 6 begin, 7
 * end, 8 limit.
 */
public final class CollectionManager {

    private CollectionManager() {
    }

    public static void addCollection(TransactionImpl transaction, V2NIMAddCollectionParams params) {
        if (params == null) {
            // Return keeps a request from being built on a null params after the error has been
            // dispatched.
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "params is null").dispatch();
            return;
        }
        SparseValueMap property = new SparseValueMap();
        // Property 1 is not set here; only type, data, extension and unique id go with an add.
        property.putInt(2, params.getCollectionType());
        property.putString(3, params.getCollectionData());
        property.putString(4, params.getServerExtension());
        property.putString(5, params.getUniqueId());
        RequestContext.send(transaction, 121, property);
    }

    public static void removeCollections(TransactionImpl transaction, List<V2NIMCollection> collections) {
        // When the checker returns false, nothing is sent and this method does not dispatch
        // anything itself.
        if (!MessageArgChecker.checkCollections(transaction, collections)) {
            return;
        }
        // Ids are joined with commas into the single property 1. For example, collections with ids
        // a and b give "a,b".
        List<String> ids = new ArrayList<>();
        for (V2NIMCollection collection : collections) {
            ids.add(collection.getCollectionId());
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, TextUtils.join(",", ids));
        RequestContext.send(transaction, 122, property);
    }

    public static void updateCollectionExtension(TransactionImpl transaction, V2NIMCollection collection, String extension) {
        if (!MessageArgChecker.checkCollection(transaction, collection)) {
            return;
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, collection.getCollectionId());
        // Only the id and the new extension are sent; the collection's type, data and unique id
        // are not part of an update.
        property.putString(4, extension);
        RequestContext.send(transaction, 123, property);
    }

    public static void getCollectionListByOption(TransactionImpl transaction, V2NIMCollectionOption option) {
        // Delegates to the Ex variant, so both build the same 124 request.
        getCollectionListExByOption(transaction, option);
    }

    public static void getCollectionListExByOption(TransactionImpl transaction, V2NIMCollectionOption option) {
        if (option == null) {
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option is null").dispatch();
            return;
        }
        SparseValueMap property = new SparseValueMap();
        // Begin, end and limit are sent as given, with no check of their order or bounds here.
        property.putLong(6, option.getBeginTime());
        property.putLong(7, option.getEndTime());
        property.putInt(8, option.getLimit());
        RequestContext.send(transaction, 124, property);
    }
}
