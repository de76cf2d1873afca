/*
 * Checks that VoiceEngineFacade reads echo cancellation and automatic gain control back from
 * separate flags, so setting one does not change the other. The finally block sets echo
 * cancellation on and gain control off, even after a failed assertion, because these static
 * setters are shared by every test in the process.
 */
package com.netease.nrtc.voice.facade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceEngineFacadeTest {

    @Test
    public void anEffectSwitchedIsReadBackOnItsOwnFlag() {
        try {
            VoiceEngineFacade.setEchoCancellation(false);
            VoiceEngineFacade.setAutoGainControl(true);
            assertFalse(VoiceEngineFacade.isEchoCancellation());
            assertTrue(VoiceEngineFacade.isAutoGainControl());
        } finally {
            VoiceEngineFacade.setEchoCancellation(true);
            VoiceEngineFacade.setAutoGainControl(false);
        }
    }
}
