package com.netease.nimlib.sdk.v2.message.option;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The thread reply page query's option: a page size set to null through its setter is refused,
 * not a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadMessageListQueryTest {

    @After
    public void tearDown() {
        NimConfig.setLoginInfo(null);
    }

    @Test
    public void aNullPageSizeIsRefused() {
        NimConfig.setLoginInfo(new LoginInfo("alice", "token-a"));
        V2NIMThreadMessageListOption option = new V2NIMThreadMessageListOption();
        option.setMessageRefer(new MessageReferImpl("alice", "bob", "root-1", 55L,
                V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, "bob", 900L));
        assertTrue(option.isValid());

        option.setLimit(null);
        assertFalse(option.isValid());
    }
}
