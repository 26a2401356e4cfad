/*
 * Runs the terms of service dialog against a TermsServer that reports version 7.1, with ApiClient
 * pointed at it before each test. The dialog is shown by startTosFlow and the test waits until its
 * accept button is enabled. It then presses accept or decline and checks the stored acceptance and
 * the single listener event.
 */
package com.samsung.vsf.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.samsung.vsf.OnTosEventListener;
import com.samsung.vsf.network.ApiClient;
import com.samsung.vsf.server.TermsServer;
import com.samsung.vsf.util.SDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TOSControllerTest {
    private final List<String> events = new ArrayList<>();
    private TermsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new TermsServer("7.1");
        ApiClient.setBaseUrl(server.getBaseUrl());
        // setup takes the activity through create, start and resume, so it can host the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AlertDialog showTerms() throws InterruptedException {
        new TOSController(activity, "en-US", "Voice input", new OnTosEventListener() {
            public void onAccept() { events.add("accept"); }
            public void onDeclineOrError(Exception e) { events.add("decline"); }
        }).startTosFlow();
        // The dialog is taken right after startTosFlow returns; the loop below then waits for its
        // accept button to become enabled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Up to 1000 rounds of 10 ms, about 10 seconds; on timeout the dialog is returned anyway
        // and the assertions decide.
        for (int i = 0; i < 1000 && !dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return dialog;
    }

    @Test
    public void termsShowTheServersVersionAndAcceptingStoresIt() throws Exception {
        AlertDialog dialog = showTerms();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("version 7.1"));
        // Nothing is stored before a button is pressed.
        assertFalse(SDKUtils.isTOSAccepted(activity));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click queued on the main looper before the stored acceptance is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SDKUtils.isTOSAccepted(activity));
        assertEquals("[accept]", events.toString());
    }

    @Test
    public void decliningKeepsVoiceInputBlocked() throws Exception {
        AlertDialog dialog = showTerms();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After declining, acceptance stays false and only the decline callback has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDKUtils.isTOSAccepted(activity));
        assertEquals("[decline]", events.toString());
    }
}
