package com.qihoo.gamecenter.sdk.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.gamecenter.sdk.StandInTestRunner;
import com.qihoo.gamecenter.sdk.support.task.ImageDownloadTask;
import com.qihoo.gamecenter.sdk.support.util.ImageDownloadHelper;
import com.qihoo.gamecenter.sdk.support.util.SupportUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.ExitPopups;

@RunWith(StandInTestRunner.class)
public class ImageCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPictureIsDownloadedOnceForItsWaitingCallersThenServedFromTheCache() throws Exception {
        byte[] png = GoldStoreTest.png();
        String url = ExitPopups.publishPicture(png);
        final List<String> paths = new ArrayList<String>();
        // callers that wait for nothing, before and among those that wait; the first waiting one asks again
        ImageDownloadHelper.loadImage(app, false, url, null);
        for (int i = 0; i < 2; i++) {
            ImageDownloadHelper.loadImage(app, false, url, new ImageDownloadHelper.ImageCallback() {
                @Override
                public void onImageReady(JSONObject result) {
                    paths.add(ImageDownloadHelper.getImagePath(result));
                    if (paths.size() == 1) {
                        ImageDownloadHelper.loadImage(app, false, url, this);
                    }
                }
            });
        }
        ImageDownloadHelper.loadImage(app, false, url, null);
        StandInTestRunner.idleUntil(() -> paths.size() == 3);
        assertEquals(paths.get(0), paths.get(1));
        assertEquals(paths.get(0), paths.get(2));
        File cached = new File(paths.get(0));
        assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
        assertTrue(SupportUtils.chmod755(cached.getPath()));
        assertFalse(Files.getPosixFilePermissions(cached.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        Files.write(cached.toPath(), new byte[]{1});
        assertEquals(cached.getPath(), ImageDownloadHelper.getImagePath(ImageDownloadHelper.downloadImageSync(app, url, false)));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(cached.toPath()));

        File saved = new File(app.getCacheDir(), "saved.png");
        new ImageDownloadTask(app).execute(new String[]{url, saved.getPath()});
        StandInTestRunner.idleUntil(() -> saved.exists());
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }
}
