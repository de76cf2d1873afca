/*
 * Fills one RtcConfig from a JSON string: the token, server address lists, the grey flag and the
 * quality limit at the top level, plus flags nested under "net" and "sdk". A key that is missing
 * or JSON null leaves its field untouched, and a list that ends up empty is not stored, so earlier
 * values or RtcConfig defaults survive. The record flag is kept on the parser, not in RtcConfig.
 * parse returns false when the text is not a JSON object or any read outside the reproxy block
 * throws. Fields set before such a failure stay set.
 */
package com.netease.nimlib.rts.utils;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AVChatConfigParser {

    private static final String KEY_CONFIG_NET = "net" ;
    private static final String KEY_CONFIG_SDK = "sdk" ;

    private static final String KEY_SERVER_TURN = "turnaddrs" ;
    private static final String KEY_SERVER_PROXY = "proxyaddrs" ;
    private static final String KEY_SERVER_REPROXY = "reproxyaddrs" ;
    private static final String KEY_SERVER_TOKEN = "token" ;
    private static final String KEY_SERVER_GREY = "grey" ;
    private static final String KEY_SERVER_DETECT = "detectTurnAddrs" ;


    private static final String KEY_ELE_P2P = "p2p" ;
    private static final String KEY_ELE_DTUNNEL = "dtunnel" ;
    private static final String KEY_ELE_RECORD = "record" ;
    private static final String KEY_ELE_SDK_GPL = "gpl" ;

    private static final String KEY_ELE_QUALITY_LEVEL_LIMIT = "quality_level_limit";



    /**
     * Created once, so repeated parse calls update this same instance, and getConfig returns it
     * rather than a copy.
     */
    private RtcConfig config = new RtcConfig() ;
    private boolean serverRecord = false ;

    public boolean serverRecord(){
        return serverRecord ;
    }



    public RtcConfig getConfig(){
        return config ;
    }
    public boolean parse(String json){
        try {
            JSONObject object = new JSONObject(json) ;
            if(!object.isNull(KEY_SERVER_TOKEN)){
                config.roomServerToken = object.getString(KEY_SERVER_TOKEN) ;
            }

            if(!object.isNull(KEY_SERVER_TURN)){
                JSONArray turnArray = object.getJSONArray(KEY_SERVER_TURN) ;
                List<List<String>> list = new ArrayList<>() ;
                // Each entry must itself be an array of strings, and empty inner arrays are
                // dropped. Example: [["a","b"],[]] stores one group of two addresses.
                for(int i = 0 ; i < turnArray.length() ;i ++){
                    List<String> l = new ArrayList<>() ;
                    JSONArray array = turnArray.getJSONArray(i) ;
                    for(int m = 0 ; m < array.length() ; m ++){
                        l.add(array.getString(m)) ;
                    }
                    if(l.size() > 0){
                        list.add(l) ;
                    }
                }
                if(list.size() > 0){
                    config.turn = list ;
                }
            }


            if(!object.isNull(KEY_SERVER_PROXY)){
                List<String> list = new ArrayList<>() ;
                JSONArray proxyArray = object.getJSONArray(KEY_SERVER_PROXY) ;
                for(int i = 0 ; i < proxyArray.length() ;i ++){
                    list.add(proxyArray.getString(i)) ;
                }
                if(list.size() > 0){
                    config.proxy = list ;
                }
            }


            // Errors here are caught locally, so a malformed reproxyaddrs value is only printed
            // and the remaining keys are still read.
            try {
                if(!object.isNull(KEY_SERVER_REPROXY)){
                    List<String> list = new ArrayList<>() ;
                    JSONArray reproxyArray = object.getJSONArray(KEY_SERVER_REPROXY) ;
                    for(int i = 0 ; i < reproxyArray.length() ;i ++){
                        list.add(reproxyArray.getString(i)) ;
                    }
                    if(list.size() > 0){
                        config.reproxy = list ;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if(!object.isNull(KEY_SERVER_DETECT)){
                List<String> list = new ArrayList<>() ;
                JSONArray detectArray = object.getJSONArray(KEY_SERVER_DETECT) ;
                for(int i = 0 ; i < detectArray.length() ;i ++){
                    list.add(detectArray.getString(i)) ;
                }
                if(list.size() > 0){
                    config.detect = list ;
                }
            }


            if(!object.isNull(KEY_SERVER_GREY)){
                // getBoolean accepts true/false or their string forms; anything else throws and
                // parse returns false.
                config.grayReleased = object.getBoolean(KEY_SERVER_GREY) ;
            }

            if(!object.isNull(KEY_CONFIG_NET)){
                JSONObject netConfig = object.getJSONObject(KEY_CONFIG_NET) ;

                if(!netConfig.isNull(KEY_ELE_P2P)){
                    config.p2p = netConfig.getBoolean(KEY_ELE_P2P) ;
                }
                if(!netConfig.isNull(KEY_ELE_DTUNNEL)){
                    config.dTunnel = netConfig.getBoolean(KEY_ELE_DTUNNEL);
                }

                if(!netConfig.isNull(KEY_ELE_RECORD)){
                    // Stored on the parser and read back through serverRecord().
                    this.serverRecord = netConfig.getBoolean(KEY_ELE_RECORD);
                }

            }

            if(!object.isNull(KEY_CONFIG_SDK)){
                JSONObject sdkConfig = object.getJSONObject(KEY_CONFIG_SDK) ;
                if(!sdkConfig.isNull(KEY_ELE_SDK_GPL)){
                    config.gpl = sdkConfig.getBoolean(KEY_ELE_SDK_GPL) ;
                }
            }

            if(!object.isNull(KEY_ELE_QUALITY_LEVEL_LIMIT)){
                // Read from the top level, not from "net" or "sdk"; getInt also accepts numeric
                // strings.
                config.limitVideoQuality = object.getInt(KEY_ELE_QUALITY_LEVEL_LIMIT) ;
            }
            return true ;

        }catch (Exception e){
            e.printStackTrace();
        }
        return false ;
    }

}
