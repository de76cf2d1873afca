/*
 * Writes a string through the ProviderStore named "nim_store" and reads it back. A key that was
 * never written returns the given default, "none".
 */
package com.netease.nimlib.ipc;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.ipc.cp.provider.ProviderStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NIMContentProviderTest {

    @Test
    public void aStringWrittenThroughTheProviderIsReadBack() throws Exception {
        // The store is looked up by the application context and its name.
        ProviderStore store = ProviderStore.getInstance(RuntimeEnvironment.getApplication(), "nim_store");
        assertEquals("none", store.getString("token", "none"));
        store.putString("token", "abc");
        assertEquals("abc", store.getString("token", "none"));
    }
}
