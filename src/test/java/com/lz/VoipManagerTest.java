/*
 * Drives VoipManager through one call's lifecycle under Robolectric and records every
 * CallStateBack callback as a string in events, so each step can assert on the newest one. The
 * manager is created on a GrayService and configured from JSON. A ring is then injected through
 * talvoviaJNI, answered and hung up. Last, a SipCallEventHandler is fed an incoming call directly
 * before the manager is destroyed.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;

import com.lz.call.CallStateBack;
import com.lz.sdk.voip.SipCallEventHandler;
import com.lz.sdk.voip.core.VoipManager;
import com.lz.service.GrayService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talvovia.zmtsua.talvoviaJNI;
import org.talvovia.zmtsua.zmt_call_type;

/** VoipManager over the SIP engine stand-in: registration, a door ringing, answer and hang-up. */
@RunWith(RobolectricTestRunner.class)
public class VoipManagerTest {

    /**
     * Callbacks append here in arrival order, so an earlier event can still be found with contains
     * after later ones arrive.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Each callback keeps only the fields the assertions compare, so these strings are the
     * contract. For example, a ring from 8001 with A1 is recorded as "coming 8001 A1".
     */
    private final CallStateBack listener = new CallStateBack() {
        public void onCallState(Context context, int call_status) {
            events.add("state " + call_status);
        }

        public void onReceiveMessage(Context context, String remoteUri, String data) {
            events.add("message " + remoteUri);
        }

        public void onRegState(Context context, int reg_state) {
            events.add("reg " + reg_state);
        }

        public void onCallComing(Context context, String call_id, String cuserId, String calleId) {
            events.add("coming " + call_id + " " + cuserId);
        }
    };

    private String last() {
        // Throws if no callback has arrived yet, so it is only called after a step that must have
        // produced one.
        return events.get(events.size() - 1);
    }

    @Test
    public void registerRingAnswerHangUp() {
        Service service = Robolectric.setupService(GrayService.class);
        assertEquals(0, VoipManager.create(service, null, listener));
        assertEquals(1, VoipManager.isRunning());

        // Text that is not JSON is refused with -1 before any account is added.
        assertEquals(-1, VoipManager.startWithConfig("not json"));
        // The valid config registers before startWithConfig returns, since "reg 1" is already the
        // newest event on the next line.
        assertEquals(0, VoipManager.startWithConfig("{\"sipNumber\":\"6001\",\"serverIP\":\"127.0.0.1\","
                + "\"serverPort\":\"5060\",\"sipPassword\":\"pw\",\"sipTime\":1800}"));
        assertEquals("reg 1", last());
        assertTrue(VoipManager.accountAdded);

        // ring returns a positive value when accepted. It raises a message callback as well as the
        // coming one, and the message arrives first, since coming is the last event.
        assertTrue(talvoviaJNI.ring("8001", "A1", "http://127.0.0.1/door.jpg") > 0);
        assertEquals("coming 8001 A1", last());
        assertTrue(events.contains("message 8001"));

        assertEquals(0, VoipManager.answerCall());
        assertEquals("state 1", last());
        // Hang-up is reported as state -1 after the answered call's state 1.
        assertEquals(0, VoipManager.hangUp());
        assertEquals("state -1", last());
        SipCallEventHandler handler = new SipCallEventHandler(service); // a plain call carries no JSON conference name
        handler.setCallStateListener(listener);
        // The handler is driven here without VoipManager. With an empty string in the fifth
        // argument, the expected event ends in a bare space after the id.
        handler.on_incoming_call(0, 9, "8002", zmt_call_type.ZMT_CALLTYPE_SINGLE, "", null, 0);
        assertEquals("coming 8002 ", last());
        assertEquals(0, VoipManager.destroy());
    }
}
