package org.jalvora.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class JalvoraHelperTest {

    @Test
    public void sdCardPathStateDataPathAndFreeBytes() {
        String sdCard = Environment.getExternalStorageDirectory().toString();
        assertEquals(sdCard, JalvoraHelper.getSDCardPath());
        assertEquals(Environment.getDataDirectory().toString(), JalvoraHelper.getDataPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(JalvoraHelper.isSDCardExist());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(JalvoraHelper.isSDCardExist());

        ShadowStatFs.registerStats(sdCard, 1000, 300, 250);
        assertEquals(250L * ShadowStatFs.BLOCK_SIZE, JalvoraHelper.getSDCardAvaliableSize());
    }
}
