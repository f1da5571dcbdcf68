package com.zentero.framework.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickActionTest {
    private int clicks;

    @Test
    public void aClickWithin500msOfTheLastIsIgnored() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new ClickAction() {
            @Override
            public void onDebouncedClick() {
                clicks++;
            }
        });
        view.performClick();
        view.performClick();
        assertEquals(1, clicks);

        Thread.sleep(510); // the click reads the wall clock
        view.performClick();
        assertEquals(2, clicks);
    }
}
