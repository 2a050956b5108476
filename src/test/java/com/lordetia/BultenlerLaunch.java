package com.lordetia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of README's start command, kept out of the default test run: opens Bultenler
 * as Android would, lets the first load finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BultenlerLaunch {

    @Test
    public void start() {
        Bultenler screen = Robolectric.buildActivity(Bultenler.class).setup().get();
        BultenlerTest.finishLoad();
        System.out.println("TVDate: " + BultenlerTest.text(screen, R.id.TVDate));
        for (String row : BultenlerTest.rows(screen)) {
            System.out.println("  " + row);
        }
        System.out.println("TVTotalMiktar: " + BultenlerTest.text(screen, R.id.TVTotalMiktar));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
