/*
 * The start (the host's part): run with `mvn -q test -Dtest=Start`. Under Robolectric it sets up
 * the device (Host.prepare), launches MainActivity and prints the text its main screen shows.
 */
package com.obtatia.music.player.host;

import android.view.View;

import com.obtatia.music.player.MainActivity;
import com.obtatia.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the app on the sample media and prints the toolbar, the tab titles, the rows of the
 * shown tab and the quick controls.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Host.prepare(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        print("Toolbar", activity.findViewById(R.id.toolbar));
        print("Tabs", activity.findViewById(R.id.tabs));
        print("Shown tab", activity.findViewById(R.id.viewpager));
        print("Quick controls", activity.findViewById(R.id.quick_controls));
    }

    private static void print(String part, View view) {
        System.out.println(part + ":");
        for (String text : Host.visibleText(view)) System.out.println("    " + text);
    }
}
