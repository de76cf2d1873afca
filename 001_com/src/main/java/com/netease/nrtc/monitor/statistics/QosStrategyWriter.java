/*
 * Writes a single qos_strategy integer into a stats JSON object; the value is set through the
 * inner Builder, which writes straight into this writer's field.
 */
package com.netease.nrtc.monitor.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class QosStrategyWriter implements StatsWriter {

    /**
     * Stays 0 until Builder.setQosStrategy is called.
     */
    private int qosStrategy;

    public Builder builder(){
        return new Builder();
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        if (json != null){
            json.put("qos_strategy", qosStrategy);
        }
    }

    public class Builder{

        Builder(){
        }

        public Builder setQosStrategy(int strategy){
            qosStrategy = strategy;
            return this;
        }
    }
}
