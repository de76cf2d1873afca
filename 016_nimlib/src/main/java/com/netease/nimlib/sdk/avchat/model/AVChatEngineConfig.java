/*
 * Immutable engine setup that holds the OS type, a low-energy flag and server addresses. Because
 * the constructor is private, instances come only from Builder, whose build() copies the builder's
 * current values into a new config.
 */
package com.netease.nimlib.sdk.avchat.model;

/**
 * 客户端引擎初始化参数
 */

public class AVChatEngineConfig {
    /**
     * 操作系统类型
     * 0:android
     * 1:ios
     * 2:pc
     */
    private int osType;

    /**
     * 节能模式（暂时不支持）
     * true:节能模式可以降低功耗，节省手机电量
     * false:默认模式（推荐）
     */
    private boolean lowEnergy;

    /**
     * 私有化地址配置
     */
    private AVChatServerAddresses serverAddresses;

    private AVChatEngineConfig() {
    }

    public int getOsType() {
        return osType;
    }

    public boolean isLowEnergy() {
        return lowEnergy;
    }

    public AVChatServerAddresses getServerAddresses() {
        return serverAddresses;
    }


    public static class Builder {

        /**
         * Defaults to 1 unless osType(...) is called; lowEnergy defaults to false, and
         * serverAddresses stays null until it is set.
         */
        private int osType = 1;
        private boolean lowEnergy = false;
        private AVChatServerAddresses serverAddresses;

        public Builder osType(int val) {
            osType = val;
            return this;
        }

        public Builder lowEnergy(boolean val) {
            lowEnergy = val;
            return this;
        }

        public Builder serverAddresses(AVChatServerAddresses val) {
            serverAddresses = val;
            return this;
        }

        /**
         * Each call creates a fresh config, so later setter calls on the same Builder do not
         * change configs that were already built.
         */
        public AVChatEngineConfig build() {
            AVChatEngineConfig avChatEngineConfig = new AVChatEngineConfig();
            avChatEngineConfig.osType = osType;
            avChatEngineConfig.lowEnergy = lowEnergy;
            avChatEngineConfig.serverAddresses = serverAddresses;

            return avChatEngineConfig;
        }
    }
}
