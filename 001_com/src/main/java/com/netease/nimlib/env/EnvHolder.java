package com.netease.nimlib.env;

/**
 * [环境切换]持有者
 */
final class EnvHolder {

    /**
     * 当前环境
     */
    final static EnvironmentHelper.Environment currentEnv = EnvironmentHelper.Environment.REL;
}
