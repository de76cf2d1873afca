/*
 * Checks the key table behind NRtcParameters. It covers each key's write and runtime flags, its
 * value type, the refusal of unknown key names, and privilege levels that hide protected keys from
 * public readers. It also checks that values set through the raw parameters must match the key's
 * type, and that a refused value leaves the stored one in place.
 */
package com.netease.nrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.yunxin.base.annotation.Privilege;

import org.junit.Test;

public class NRtcParametersTest {

    @Test
    public void keysCarryTheirTypeAccessAndPrivilege() {
        assertTrue(NRtcParameters.KEY_VIDEO_QUALITY.writable());
        assertTrue(NRtcParameters.KEY_VIDEO_QUALITY.runtime());
        assertFalse(NRtcParameters.KEY_SERVER_AUDIO_RECORD.runtime());
        assertFalse(NRtcParameters.KEY_VIDEO_SUPPORTED_HW_ENCODER.writable());
        // createSpecializedKey looks a key up by its string name, and the frame-rate key reports
        // Integer as its type.
        assertEquals(Integer.class, NRtcParameters.Key.createSpecializedKey("key_video_frame_rate").type());
        try {
            // An unknown name throws IllegalArgumentException, so fail() is reached only if the
            // lookup returns.
            NRtcParameters.Key.createSpecializedKey("key_no_such_thing");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The forwarded-IP key passes only at PROTECTED, and it is left out of the keys readable
        // at PUBLIC.
        assertFalse(RtcParameters.checkPrivilege("key_dispatcher_forwarded_ip", Privilege.PUBLIC));
        assertTrue(RtcParameters.checkPrivilege("key_dispatcher_forwarded_ip", Privilege.PROTECTED));
        assertFalse(RtcParameters.getReadableKeys(Privilege.PUBLIC).contains("key_dispatcher_forwarded_ip"));
    }

    @Test
    public void valuesMustHaveTheKeysType() {
        NRtcParameters parameters = new NRtcParameters();
        parameters.setInteger(NRtcParameters.KEY_VIDEO_FRAME_RATE, 15);
        assertEquals(15, parameters.getInteger(NRtcParameters.KEY_VIDEO_FRAME_RATE));
        RtcParameters raw = parameters.getRawParameters();
        try {
            // A String for an Integer-typed key is refused, and the assertion after the catch
            // shows the earlier 15 is still stored.
            raw.setObject("key_video_frame_rate", "fast");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(15, raw.getObject("key_video_frame_rate"));
    }
}
