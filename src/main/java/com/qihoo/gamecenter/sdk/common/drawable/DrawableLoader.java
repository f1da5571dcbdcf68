package com.qihoo.gamecenter.sdk.common.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.qihoo.gamecenter.sdk.common.util.Logger;

import java.io.DataInputStream;

public class DrawableLoader {

	private static int densityBase = 0;
	private static int[] densityShifts;
	private static int screenDensity = 0;
	private static BitmapCache cache = null;
	
	private static int readLeInt(byte[] data, int idx)
    {
        return (data[idx+0] & 0xff) |
               ((data[idx+1] & 0xff)<<8) |
               ((data[idx+2] & 0xff)<<16) |
               ((data[idx+3] & 0xff)<<24);
    }
	
	public static Drawable loadDrawable(Context context, String apkname, int resID) {
		Drawable drawable = null;
		if (resID == 0) {
			return drawable;
		}
		int index = 0;
		boolean ninepatch = false;
		int sourceDensity = 240;
		if (screenDensity == 0) {
			initDensity(context);
		}
		for (int i = 0; i < densityShifts.length; i++) {
			int base = 0;
			if (densityShifts[i] > 0) {
				base = densityBase >> (4 * densityShifts[i]);
			} else {
				base = densityBase << (4 * -densityShifts[i]);
			}
			int density = base << 16;
			if ((density & resID) != density) {
				continue;
			}
			int density_index = resID >> 28;
			index = resID & 0xffff;
			if ((0xf000000 & density) == density) {
				density_index = resID >> 24;
				sourceDensity = 320;
			} else if ((0xf00000 & density) == density) {
				density_index = resID >> 20;
				sourceDensity = 480;
			} else if ((0xf0000 & density) == density) {
				density_index = resID >> 16;
				sourceDensity = 640;
			}
			index += density_index & 3;
			ninepatch = (density_index & 8) == 8;
			break;
		}
		
		Bitmap bitmap = cache.get(apkname + index);
		if (bitmap == null) {
			DataInputStream stream = null;
			try {
				stream = new DataInputStream(context.getAssets().open(apkname));
				long offset = index * 4;
				stream.skip(offset);
				int offsetHead = stream.readInt();
				int offsetEnd = stream.readInt();
				int count = offsetEnd - offsetHead;
				int skipcount = offsetHead - (int) (offset + 8);
				stream.skip(skipcount);
				int read_index = 0;
				byte[] read_bys = new byte[count];
				do {
					int read_tmp = stream.read(read_bys, read_index, count
							- read_index);
					if (-1 == read_tmp) {
						break;
					}
					read_index += read_tmp;
				} while (read_index != count);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inTargetDensity = screenDensity;
				opt.inDensity = sourceDensity;
				bitmap = BitmapFactory.decodeByteArray(read_bys, 0,
						read_bys.length, opt);
				if (bitmap != null) {
					cache.put(apkname + index, bitmap);
				} else {
					return drawable;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return drawable;
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (Exception e) {
					Logger.error("GSDrawable", e.toString());
				}
			}

		}
		if (ninepatch) {
			byte[] chunk = bitmap.getNinePatchChunk();
			Rect rect = new Rect();
			readPadding(chunk, rect);
			drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk,
					rect, null);
		} else {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		return drawable;
	}
	
	public static void initDensity(Context context) {
		screenDensity = context.getResources().getDisplayMetrics().densityDpi;
		switch (screenDensity) {
		case 120:
			densityBase = 4194304;
			densityShifts = new int[4];
			densityShifts[0] = 2;
			densityShifts[1] = 3;
			densityShifts[2] = 4;
			densityShifts[3] = 5;
			break;
		case 160:
			densityBase = 262144;
			densityShifts = new int[4];
			densityShifts[0] = 1;
			densityShifts[1] = 2;
			densityShifts[2] = 3;
			densityShifts[3] = 4;
			break;
		case 240:
			densityBase = 16384;
			densityShifts = new int[4];
			densityShifts[0] = 0;
			densityShifts[1] = 1;
			densityShifts[2] = 2;
			densityShifts[3] = 3;
			break;
		case 320:
			densityBase = 1024;
			densityShifts = new int[4];
			densityShifts[0] = 0;
			densityShifts[1] = -1;
			densityShifts[2] = 1;
			densityShifts[3] = 2;
			break;
		case 480:
			densityBase = 64;
			densityShifts = new int[4];
			densityShifts[0] = 0;
			densityShifts[1] = -2;
			densityShifts[2] = -1;
			densityShifts[3] = 1;
			break;
		case 640:
			densityBase = 4;
			densityShifts = new int[4];
			densityShifts[0] = 0;
			densityShifts[1] = -3;
			densityShifts[2] = -2;
			densityShifts[3] = -1;
			break;
		default:
			densityBase = 16384;
			densityShifts = new int[4];
			densityShifts[0] = 0;
			densityShifts[1] = 2;
			densityShifts[2] = 1;
			densityShifts[3] = 3;
			break;
		}
		if (cache == null) {
			cache = new BitmapCache(
					(int) Runtime.getRuntime().maxMemory() / 3);
		}
	}
	
	public static void readPadding(byte[] chunk, Rect padding) {
	    int j = 12;
	    padding.left = readLeInt(chunk, j+0*4);
	    padding.right = readLeInt(chunk, j+1*4);
	    padding.top = readLeInt(chunk, j+2*4);
	    padding.bottom = readLeInt(chunk, j+3*4);
	}
	
	public static byte[] loadResourceBytes(Context context, String apkname, int resID) {
		DataInputStream stream = null;
		byte[] bytes = null;
		if (screenDensity == 0) {
			initDensity(context);
		}
		if (resID != 0) {
			int index = 0;
			for (int i = 0; i < densityShifts.length; i++) {
				long base = 0l;
				if (densityShifts[i] > 0) {
					base = densityBase >> (4 * densityShifts[i]);
				} else {
					base = densityBase << (4 * -densityShifts[i]);
				}
				long density = (base << 16);
				if ((density & resID) != density) {
					continue;
				}
				int density_index = resID >> 28;
				index = resID & 0xffff;

				if ((0xf000000L & density) == density) {
					density_index = resID >> 24;
				} else if ((0xf00000L & density) == density) {
					density_index = resID >> 20;
				} else if ((0xf0000L & density) == density) {
					density_index = resID >> 16;
				}
				index += density_index & 3;
				break;
			}
			try {
				stream = new DataInputStream(context.getAssets().open(apkname));
				long offset = index * 4;
				stream.skip(offset);
				int offsetHead = stream.readInt();
				int offsetEnd = stream.readInt();
				int count = offsetEnd - offsetHead;
				int skipcount = offsetHead - (int) (offset + 8);
				stream.skip(skipcount);
				int read_index = 0;
				byte[] read_bys = new byte[count];
				do {
					int read_tmp = stream.read(read_bys, read_index, count- read_index);
					if (-1 == read_tmp) {
						break;
					}
					read_index += read_tmp;
				} while (read_index != count);

				bytes = read_bys;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (Exception e) {
					Logger.error("GSDrawable", e.toString());
				}
			}
		} else {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				Logger.error("GSDrawable", e.toString());
			}
			return null;
		}
		return bytes;
	}
	
}
