/*
 * Turns server responses for the document service into results for waiting requests. handle picks
 * a branch by command id. The get and scan branches copy integer-keyed property maps into
 * DMDataImpl objects, and every branch ends in notifyResult with the response and whatever was
 * built. A failed response is still passed on, with a null result.
 */
package com.netease.nimlib.document.biz.handler.document;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.document.DMDataImpl;
import com.netease.nimlib.document.biz.protocol.response.document.DMCommonResponse;
import com.netease.nimlib.document.biz.protocol.response.document.DMDocTransGetResponse;
import com.netease.nimlib.document.biz.protocol.response.document.DMDocTransScanResponse;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.List;

public class DMResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        final byte cid = response.getCommandId();
        // Command ids 9, 10 and 11 match the get, scan and delete requests and the response
        // classes declared for them; other ids are ignored.
        switch (cid) {
            case 9:
                onDocTransGet((DMDocTransGetResponse) response);
                break;
            case 10:
                onDocTransScan((DMDocTransScanResponse) response);
                break;
            case 11:
                onCommonResponse((DMCommonResponse) response);
                break;
            default:
                break;
        }
    }

    private void onCommonResponse(DMCommonResponse response) {
        // The delete reply carries no body, so only the response itself is passed on.
        notifyResult(response, null);
    }

    private void onDocTransGet(DMDocTransGetResponse response) {
        DMDataImpl dmData = null;
        // A DMDataImpl is built only for a successful response that carried a property map;
        // otherwise null is delivered.
        if (response.isSuccess() && response.getDocTran() != null) {
            SparseValueMap prop = response.getDocTran();
            dmData = new DMDataImpl();
            // Keys 1 to 11 map in order to id, name, URL prefix, size, type, state, transcode
            // type, transcoded size, page count, picture info and extra; setPicInfo also parses
            // its JSON into the picture list.
            dmData.setDocId(prop.get(1));
            dmData.setDocName(prop.get(2));
            dmData.setUrlPrefix(prop.get(3));
            dmData.setDocSize(prop.getLong(4));
            dmData.setDocType(prop.getInteger(5));
            dmData.setTransStat(prop.getInteger(6));
            dmData.setTransType(prop.getInteger(7));
            dmData.setTransSize(prop.getLong(8));
            dmData.setPageNum(prop.getInteger(9));
            dmData.setPicInfo(prop.get(10));
            dmData.setExtra(prop.get(11));
        }
        notifyResult(response, dmData);
    }

    private void onDocTransScan(DMDocTransScanResponse response) {
        List<SparseValueMap> docTrans = response.getDocTrans();
        ArrayList<DMDataImpl> dmDataList = null;
        // On failure the result stays null rather than an empty list; on success each map becomes
        // one DMDataImpl in the same order, using the same key layout as the single-document
        // branch.
        if (response.isSuccess()) {
            dmDataList = new ArrayList<>();
            for (SparseValueMap prop : docTrans) {
                DMDataImpl dmData = new DMDataImpl();
                dmData.setDocId(prop.get(1));
                dmData.setDocName(prop.get(2));
                dmData.setUrlPrefix(prop.get(3));
                dmData.setDocSize(prop.getLong(4));
                dmData.setDocType(prop.getInteger(5));
                dmData.setTransStat(prop.getInteger(6));
                dmData.setTransType(prop.getInteger(7));
                dmData.setTransSize(prop.getLong(8));
                dmData.setPageNum(prop.getInteger(9));
                dmData.setPicInfo(prop.get(10));
                dmData.setExtra(prop.get(11));
                dmDataList.add(dmData);
            }
        }
        notifyResult(response, dmDataList);
    }
}
