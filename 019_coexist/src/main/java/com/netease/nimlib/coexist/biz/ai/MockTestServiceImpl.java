/*
 * Implements the mock test service with methods that return null for any input and keep no state.
 */
package com.netease.nimlib.coexist.biz.ai;

import com.netease.nimlib.coexist.sdk.test.MockTestService;
import com.netease.nimlib.invocation.InvocationContext;

import java.util.List;

public class MockTestServiceImpl extends InvocationContext implements MockTestService {

    @Override
    public List<String> getTestNames() {
        return null;
    }

    @Override
    public String formatMockValue(Object mock) {
        return null;
    }
}
