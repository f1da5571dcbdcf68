package com.qihoo.gamecenter.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;


import com.qihoo.gamecenter.sdk.common.drawable.DrawableLoader;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.zentero.qcoinpay.res.GSR;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableLoaderTest {
    private static final String PACK = "360sdk_res/res_270_7.dat";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pictureAndNinePatchFromThePackScaledToTheDensity() {
        // the pack's pictures are drawn for 240 dpi; the test screen has 160
        Drawable picture = DrawableLoader.loadDrawable(context, PACK, 0x40000035);
        assertTrue(picture instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) picture).getBitmap().getWidth());

        Drawable ninePatch = DrawableLoader.loadDrawable(context, PACK, 0xC0000034);
        assertTrue(ninePatch instanceof NinePatchDrawable);
        Rect padding = new Rect();
        ninePatch.getPadding(padding);
        assertEquals(new Rect(2, 2, 2, 2), padding);

        assertNull(DrawableLoader.loadDrawable(context, PACK, 0));
    }

    @Test
    public void rawBytesOfAnEntry() {
        byte[] bytes = DrawableLoader.loadResourceBytes(context, PACK, 0x40000035);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
        assertNull(DrawableLoader.loadResourceBytes(context, PACK, 0));
    }

    @Test
    public void eachSafeKeyboardKeyAndItsPressedStateHaveTheirOwnPicture() throws Exception {
        Set<String> pictures = new HashSet<String>();
        pictures.add(Arrays.toString(DrawableLoader.loadResourceBytes(context, PACK, 0xC0000066))); // the SMS pay button
        for (Field key : GSR.class.getFields()) {
            for (int pressed = 0; pressed < 2; pressed++) {
                byte[] picture = DrawableLoader.loadResourceBytes(context, PACK, key.getInt(null) + pressed);
                assertTrue(key.getName(), pictures.add(Arrays.toString(picture)));
            }
        }
    }

    @Test
    public void loginModulePicturesFromThePack() {
        ResourceLoader loader = ResourceLoader.getInstance(context);
        // the web page's title bar and its back button
        assertTrue(loader.getDrawable(-1073741772) instanceof NinePatchDrawable);
        ImageView back = new ImageView(context);
        loader.loadImageViewState(back, 1073741877, 1073741878, 0);
        assertTrue(back.getDrawable() instanceof StateListDrawable);
        assertEquals(DrawableLoader.loadResourceBytes(context, PACK, 1073741877).length, loader.getBytes(1073741877).length);
    }

    @Test
    public void paddingBytesAboveSevenBitsAreReadUnsigned() {
        byte[] chunk = new byte[32];
        chunk[12] = (byte) 200;
        chunk[16] = (byte) 0x80;
        chunk[17] = 1;
        Rect padding = new Rect();
        DrawableLoader.readPadding(chunk, padding);
        assertEquals(200, padding.left);
        assertEquals(0x180, padding.right);
    }
}
