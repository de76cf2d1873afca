package com.netease.nimlib.coexist.sdk.test;

import java.util.List;

/**
 * The SDK's test hooks: the names of the tests it knows and a mock value as text.
 */
public interface MockTestService {

    List<String> getTestNames();

    String formatMockValue(Object mock);
}
