/*
 * Starts the app under Robolectric, then checks the application class and that the main screen
 * shows the home tab text.
 */
package com.dramerix.btbox;

import static org.junit.Assert.assertTrue;

import com.dramerix.btbox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startPassesTheAgreementAndShowsMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WanApplication);
        MainActivity main = TestApp.startMain();
        assertTrue(TestApp.shows(main, "首页"));
    }
}
