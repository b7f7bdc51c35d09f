// Stand-in for android.support.v7.graphics.Palette (palette-v7, not served by any registry), written from this
// project's calls: a simple version that buckets the pixels and picks the light muted colour.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.graphics.ColorUtils;

/**
 * Colours taken from a bitmap. Pixels of a downscaled copy are grouped into 4-bit-per-channel buckets; each
 * bucket is a candidate swatch (its average colour), scored on saturation, lightness and pixel count as the
 * support library does.
 */
public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public static final class Builder {
        private final Bitmap mBitmap;

        private Builder(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        /** computes the palette in the background and hands it to the listener on the main thread */
        public AsyncTask<Bitmap, Void, Palette> generate(final PaletteAsyncListener listener) {
            return new AsyncTask<Bitmap, Void, Palette>() {
                @Override
                protected Palette doInBackground(Bitmap... params) {
                    return new Palette(params[0]);
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    listener.onGenerated(palette);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBitmap);
        }
    }

    private static final int MAX_AREA = 112 * 112;

    private Swatch mLightMutedSwatch;

    private Palette(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width * height > MAX_AREA) {
            double scale = Math.sqrt(MAX_AREA / (double) (width * height));
            width = Math.max(1, (int) (width * scale));
            height = Math.max(1, (int) (height * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // per bucket: pixel count and channel sums
        int[] count = new int[4096];
        long[] red = new long[4096], green = new long[4096], blue = new long[4096];
        for (int c : pixels) {
            if (Color.alpha(c) < 128) {
                continue;
            }
            // This uses 4 bits per channel and every filled bucket is a candidate; the support
            // library quantizes 5-bit colours to at most 16 swatches and first drops near-black
            // and near-white colours.
            int bucket = (Color.red(c) >> 4) << 8 | (Color.green(c) >> 4) << 4 | (Color.blue(c) >> 4);
            count[bucket]++;
            red[bucket] += Color.red(c);
            green[bucket] += Color.green(c);
            blue[bucket] += Color.blue(c);
        }
        int maxCount = 0;
        for (int n : count) {
            maxCount = Math.max(maxCount, n);
        }

        // light muted: lightness 0.55..1 (target 0.74), saturation 0..0.4 (target 0.3)
        float[] hsl = new float[3];
        float bestScore = -1;
        for (int i = 0; i < count.length; i++) {
            if (count[i] == 0) {
                continue;
            }
            int rgb = Color.rgb((int) (red[i] / count[i]), (int) (green[i] / count[i]), (int) (blue[i] / count[i]));
            ColorUtils.colorToHSL(rgb, hsl);
            float s = hsl[1];
            float l = hsl[2];
            if (l < 0.55f || s > 0.4f) {
                continue;
            }
            float score = 0.24f * (1 - Math.abs(s - 0.3f)) + 0.52f * (1 - Math.abs(l - 0.74f))
                    + 0.24f * count[i] / maxCount;
            if (score > bestScore) {
                bestScore = score;
                mLightMutedSwatch = new Swatch(rgb);
            }
        }
    }

    /** may be null when no colour of the bitmap fits */
    public Swatch getLightMutedSwatch() {
        return mLightMutedSwatch;
    }

    public static final class Swatch {
        private final int mRgb;

        Swatch(int rgb) {
            mRgb = rgb;
        }

        public int getRgb() {
            return mRgb;
        }

        /** white or black, with the least alpha that keeps 4.5:1 contrast on this colour */
        public int getBodyTextColor() {
            // Only body contrast is checked here; the library also needs 3:1 title contrast before
            // picking white.
            int alpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, mRgb, 4.5f);
            if (alpha != -1) {
                return ColorUtils.setAlphaComponent(Color.WHITE, alpha);
            }
            return ColorUtils.setAlphaComponent(Color.BLACK, ColorUtils.calculateMinimumAlpha(Color.BLACK, mRgb, 4.5f));
        }
    }
}
