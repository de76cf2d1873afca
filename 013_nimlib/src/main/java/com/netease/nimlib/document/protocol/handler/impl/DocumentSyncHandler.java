/*
 * Turns server responses for the document service into DocumentData results and replies to the
 * pending request with them. dispatch picks a handler by command id: 9 for a single query, 10 for
 * a list query and 11 for delete. These are the same ids the request classes send and the response
 * classes declare. Both query handlers read the same eleven property tags, 1 to 11, in the same
 * order into the same setters, so any change to the wire layout must be made in both places.
 */
package com.netease.nimlib.document.protocol.handler.impl;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.PluginEventBase;
import com.netease.nimlib.document.DocumentData;
import com.netease.nimlib.document.protocol.packet.response.impl.DeleteDocResponse;
import com.netease.nimlib.document.protocol.packet.response.impl.QueryDocListResponse;
import com.netease.nimlib.document.protocol.packet.response.impl.QuerySingleDocResponse;
import com.netease.nimlib.push.packet.property.PropertyMap;

import java.util.ArrayList;
import java.util.List;

public class DocumentSyncHandler extends ResponseHandler {

    @Override
    public void dispatch(PluginEventBase pluginEventBase) {
        // Each cast relies on the response class registered for that command id, and an unknown id
        // is ignored without any reply.
        switch (pluginEventBase.getCommandId()) {
            case 9:
                handleQuerySingleResponse((QuerySingleDocResponse) pluginEventBase);
                break;

            case 10:
                handleQueryListResponse((QueryDocListResponse) pluginEventBase);
                break;

            case 11:
                handleDeleteResponse((DeleteDocResponse) pluginEventBase);
                break;
            default:
                break;
        }
    }

    private void handleDeleteResponse(DeleteDocResponse deleteDocResponse) {
        // A delete response carries no body, so the reply has no data.
        reply(deleteDocResponse, null);
    }

    private void handleQuerySingleResponse(QuerySingleDocResponse querySingleDocResponse) {
        DocumentData documentData = null;
        // On failure or a missing packet the reply carries null rather than a partly filled
        // object.
        if (querySingleDocResponse.isSuccess() && querySingleDocResponse.getPacket() != null) {
            PropertyMap packet = querySingleDocResponse.getPacket();
            documentData = new DocumentData();
            documentData.setDocId(packet.getString(1));
            documentData.setDocName(packet.getString(2));
            documentData.setUrlPrefix(packet.getString(3));
            documentData.setDocSize(packet.getLong(4));
            documentData.setDocType(packet.getInteger(5));
            documentData.setTransStat(packet.getInteger(6));
            documentData.setTransType(packet.getInteger(7));
            documentData.setTransSize(packet.getLong(8));
            documentData.setPageNum(packet.getInteger(9));
            // Tag 10 holds a JSON array of picture entries, which setPicJson parses into the
            // picture list.
            documentData.setPicJson(packet.getString(10));
            documentData.setExtra(packet.getString(11));
        }
        reply(querySingleDocResponse, documentData);
    }

    private void handleQueryListResponse(QueryDocListResponse queryDocListResponse) {
        DocumentData documentData;
        List<PropertyMap> itemList = queryDocListResponse.getPackets();
        // Stays null on failure, so callers get null instead of an empty list; a successful
        // response with zero items gives an empty list.
        List<DocumentData> documentDataList = null;
        if (queryDocListResponse.isSuccess()) {
            documentDataList = new ArrayList<>();
            for (PropertyMap items : itemList) {
                documentData = new DocumentData();
                documentData.setDocId(items.getString(1));
                documentData.setDocName(items.getString(2));
                documentData.setUrlPrefix(items.getString(3));
                documentData.setDocSize(items.getLong(4));
                documentData.setDocType(items.getInteger(5));
                documentData.setTransStat(items.getInteger(6));
                documentData.setTransType(items.getInteger(7));
                documentData.setTransSize(items.getLong(8));
                documentData.setPageNum(items.getInteger(9));
                documentData.setPicJson(items.getString(10));
                documentData.setExtra(items.getString(11));
                documentDataList.add(documentData);
            }
        }
        reply(queryDocListResponse, documentDataList);
    }
}
