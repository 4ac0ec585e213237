/*
 * Drives DataFactory.loadRadioData under Robolectric and checks which OnLaodData callback it fires
 * and on what thread. Heard records the callback, the body and whether the callback ran on the
 * main looper's thread. load wires a fresh DataFactory to one Heard, starts the request and blocks
 * until some callback has set event, so each test then asserts on a finished outcome.
 */
package com.brarinor.fwapp.helper.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brarinor.fwapp.Hosted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radio helper's requests, sent with the xUtils 2 HttpUtils, to the backend replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RadioDataTest {

    /** What the helper reported, and whether it did so on the main thread. */
    private static class Heard implements DataFactory.OnLaodData {
        String body;
        String event;
        boolean onMain;

        private void heard(String what) {
            event = what;
            // Compared with the main looper's thread, so a callback delivered on a worker thread
            // records false.
            onMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        }

        @Override
        public void OnDataSuccess(String mData) {
            body = mData;
            heard("success");
        }

        @Override
        public void onDataFail() {
            heard("fail");
        }

        @Override
        public void netWordError() {
            heard("network");
        }
    }

    private Heard load(String id) throws Exception {
        final Heard heard = new Heard();
        DataFactory factory = new DataFactory(RuntimeEnvironment.getApplication());
        factory.setOnLaodData(heard);
        factory.loadRadioData(id);
        // Hosted.waitFor must see event set within 10000 ms, or the test fails here with "no
        // answer" before any outcome check runs.
        assertTrue("no answer", Hosted.waitFor(() -> heard.event != null, 10000));
        return heard;
    }

    /** The station list comes from the server and its body reaches OnDataSuccess on the main thread. */
    @Test
    public void stationListArrivesOnMainThread() throws Exception {
        Heard heard = load("");
        assertEquals("success", heard.event);
        assertTrue(heard.onMain);
        // Passing the body as the assertion message shows the whole response when the check fails.
        assertTrue(heard.body, heard.body.startsWith("{\"result\":10000,"));
        assertTrue(heard.body, heard.body.contains("\"name\":\"楼市早班车\"") && heard.body.contains("\"radioListSize\":2"));
    }

    /** A column the server does not have is answered 404, which reaches onDataFail, on the main thread. */
    @Test
    public void httpErrorArrivesInOnDataFail() throws Exception {
        Heard heard = load("999");
        assertEquals("fail", heard.event);
        assertTrue(heard.onMain);
        // body stays null because only OnDataSuccess sets it, so this also shows that success
        // never fired.
        assertNull(heard.body);
    }
}
