/*
 * Refreshes a server-provided gray config when the stored expiry time has passed, and persists the
 * expiry, mix-store flag and abtest interval flag in ChatRoomPrefs. Nothing happens unless the FCS
 * option is on. The expiry is compared with the chatroom enter time when that is known, otherwise
 * with the current time. The request goes through the chatroom core's send-task queue, and its
 * callback writes the results back to the store. isMixStoreEnabled later reads that stored flag,
 * combined with the FCS option.
 */
package com.netease.nimlib.coexist.v2.chatroom.graygate;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.request.app.GrayConfigRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.response.app.GrayConfigResponse;
import com.netease.nimlib.coexist.biz.task.RetryPolicy;
import com.netease.nimlib.coexist.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.DeviceUtil;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.config2.ChatRoomPrefs;

public class GrayConfigManager {


    /**
     * Written by the request callback and read by isMixStoreEnabled and the expiry check, so all
     * state outlives a single refresh.
     */
    private final ChatRoomPrefs store;
    /**
     * Static, so every request from every instance shares one retry policy.
     */
    private static final RetryPolicy requestConfig = new RetryPolicy(2,30);

    public GrayConfigManager(ChatRoomPrefs store){
        this.store = store;
    }

    /**
     * 刷新灰度配置
     */
    public void refreshGrayConfig(V2ChatroomCore chatroomCore) {
        if(!NimConfig.isEnableFcs()){
            return;
        }
        final long expiration = store.getGrayInvalidTime();
        // Stays 0 unless the core, its enter result and the self member all exist and the enter
        // time is positive. Each missing link is logged separately.
        long  loginTimestamp = 0;
        if(chatroomCore == null){
            NimLog.d("V2ChatroomGrayConfigManager","app gray config chatroomCore == null");
        }else if(chatroomCore.getEnterResult() == null){
            NimLog.d("V2ChatroomGrayConfigManager","app gray config getEnterResult == null");
        }else if(chatroomCore.getEnterResult().getSelfMember() == null){
            NimLog.d("V2ChatroomGrayConfigManager","app gray config getSelfMember == null");
        }else if(chatroomCore.getEnterResult().getSelfMember().getEnterTime() <= 0){
            NimLog.d("V2ChatroomGrayConfigManager","app gray config getEnterTime <= 0");
        }else{
            loginTimestamp = chatroomCore.getEnterResult().getSelfMember().getEnterTime();
        }
        NimLog.d("V2ChatroomGrayConfigManager",String.format("app gray config expiration %s loginTimestamp %s",expiration,loginTimestamp));
        final long finalLoginTimestamp = loginTimestamp;
        // Example: a stored expiry of 1000 with an enter time of 2000 triggers a request, while an
        // expiry of 5000 falls into the in-ttl branch. When the enter time is known it replaces
        // the current time as the reference.
        if (expiration < (loginTimestamp > 0 ? loginTimestamp : TimeUtils.now())) {
            String phoneModel = DeviceUtil.getModel();
            String androidVersion = DeviceUtil.getVersionRelease();
            GrayConfigRequest request = new GrayConfigRequest(phoneModel,androidVersion);
            NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] app gray out ttl,phoneModel = "+phoneModel+", versionRelease = "+androidVersion);

            // The request is built and logged first, but without a core there is no queue to send
            // it on.
            if(chatroomCore == null){
                return;
            }
            chatroomCore.addSendTask(new RequestTask(request, requestConfig){
                @Override
                public void onResponse(Response response) {
                    if(response.isSuccess()){
                        GrayConfigResponse grayConfigResponse = (GrayConfigResponse)response;
                        NimLog.d("V2ChatroomGrayConfigManager",String.format("grayConfigResponse getTimestamp: %s %s",grayConfigResponse.getTimestamp(),grayConfigResponse.getTtl()));
                        // A non-positive server timestamp falls back to the enter time. If that is
                        // also 0, the expiry is left as it was, but the flags below are still
                        // stored. The ttl is multiplied by 1000 as a long, e.g. timestamp 5000 and
                        // ttl 60 give 65000.
                        if(grayConfigResponse.getTimestamp() <= 0){
                            NimLog.d("V2ChatroomGrayConfigManager",String.format("grayConfigResponse fallback to login timestamp: %s",finalLoginTimestamp));
                            if(finalLoginTimestamp > 0) {
                                store.setGrayInvalidTime(finalLoginTimestamp+grayConfigResponse.getTtl()*1000L);
                            }
                        }else{
                            store.setGrayInvalidTime(grayConfigResponse.getTimestamp()+grayConfigResponse.getTtl()*1000L);
                        }
                        // These flags are stored whichever way the expiry was computed.
                        store.setMixStoreEnable(grayConfigResponse.isMixStoreEnable());
                        store.setAbtestIntervalFlag(grayConfigResponse.getAbtestIntervalFlag());
                        NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] request success");
                        NimLog.info("V2ChatroomGrayConfigManager","[SID 6,CID 27] ttl = "+grayConfigResponse.getTtl());
                        NimLog.info("V2ChatroomGrayConfigManager","[SID 6,CID 27] mixStoreEnable = "+grayConfigResponse.isMixStoreEnable());
                        NimLog.info("V2ChatroomGrayConfigManager","[SID 6,CID 27] growDeviceEnable = "+grayConfigResponse.isGrowDeviceEnable());
                        NimLog.info("V2ChatroomGrayConfigManager","[SID 6,CID 27] abtestIntervalFlag = "+grayConfigResponse.getAbtestIntervalFlag());

                        if(NimConfig.isEnableFcs() && grayConfigResponse.isMixStoreEnable()){
                            NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] app gray mix store enable");
                        }else{
                            NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] app gray mix store disable");
                        }
                    }else {
                        // A failed response leaves every stored value untouched, so the expiry
                        // stays in the past and the next refresh asks again.
                        NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] request failed, error code = "+response.getResultCode());
                    }

                }
            });
        }else{
            NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] app gray in ttl");
            // Within the ttl nothing is fetched; this only logs the current effective state.
            if(isMixStoreEnabled()){
                NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] app gray mix store enable");
            }else{
                NimLog.d("V2ChatroomGrayConfigManager","[SID 6,CID 27] app gray mix store disable");
            }
        }
    }

    /**
     * 判断最新灰度配置是否打开
     * @return 是否打开
     */
    public boolean isMixStoreEnabled() {
        // True only when both the stored flag and the FCS option are set; the stored flag alone
        // does not enable mix store.
        boolean mixStoreEnable =  store.isMixStoreEnable();
        boolean enableFcs = NimConfig.isEnableFcs();
        boolean isMixStoreEnabled = enableFcs && mixStoreEnable;
        NimLog.d("V2ChatroomGrayConfigManager","current mix store enable = " + mixStoreEnable+",enableFcs option = "+enableFcs);
        return isMixStoreEnabled;
    }


}
