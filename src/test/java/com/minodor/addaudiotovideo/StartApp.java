/*
 * Runs one pass from the launcher activity Main2 to MainActivity, which Host.next returns once
 * Main2 starts it, and prints the toolbar title and two button labels. It asserts nothing, so it
 * fails only when a step throws, for example a missing view giving null.
 */
package com.minodor.addaudiotovideo;

import android.widget.Button;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not part of the test suite): launches Main2 as the launcher would under the host here,
 * lets its install task finish, opens the screen it asks for and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.setUp(true);
        Main2 launcher = Robolectric.buildActivity(Main2.class).setup().get();
        MainActivity home = Host.next(launcher, MainActivity.class);
        System.out.println("Home screen: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        System.out.println("  [" + ((Button) home.findViewById(R.id.select_video_button)).getText() + "]");
        System.out.println("  [" + ((Button) home.findViewById(R.id.savebutton)).getText() + "]");
    }
}
