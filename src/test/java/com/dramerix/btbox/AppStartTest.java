package com.dramerix.btbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dramerix.btbox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gate.GateServer;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startPassesTheAgreementAndShowsMain() {
        GateServer.start(AppHost.GATE_PORT);
        assertTrue(RuntimeEnvironment.getApplication() instanceof WanApplication);
        MainActivity main = AppHost.startApp();
        assertNotNull(main);
    }
}
