/*
 * Packs and unpacks 32-bit ARGB ints, and derives darker, alpha-changed and inverted colors from
 * them.
 */
package com.aldezo.base.utils;

public class ColorUtils
{
    private static final String TAG = ColorUtils.class.getSimpleName();

    /**
     * Alpha is kept, and R, G and B each lose an eighth of their value by integer division. For
     * example, 0xFF808080 gives 128 - 16 = 112 per channel, so 0xFF707070.
     */
    public static int makeDarkColor(int color)
    {
        int a = ColorUtils.getA(color) << 24;

        int r = ColorUtils.getR(color);
        r -= (r / 8);
        r = r << 16;

        int g = ColorUtils.getG(color);
        g -= (g / 8);
        g = g << 8;

        int b = ColorUtils.getB(color);
        b -= (b / 8);

        color = a | r | g | b;
        return color;
    }

    public static int getA(int c)
    {
        // The unsigned shift keeps alpha in 0..255; a signed shift would make any alpha above 127
        // negative.
        return (0xff000000 & c) >>> 24;
    }

    public static int getR(int c)
    {
        return (0x00ff0000 & c) >> 16;
    }

    public static int getG(int c)
    {
        return (0x0000ff00 & c) >> 8;
    }

    public static int getB(int c)
    {
        return 0x000000ff & c;
    }

    /**
     * Channels are not masked, so each must already be in 0..255 or it spills into the next
     * channel.
     */
    public static int makeColor(int a, int r, int g, int b)
    {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int setAlpha(int a, int color)
    {
        return makeColor(a, getR(color), getG(color), getB(color));
    }

    public static int getInverseColor(int color)//得到反色
    {
        // Subtracting from 0xffffff complements the low 24 bits whatever the alpha is, and the OR
        // makes the result opaque. For example, 0xFF102030 gives 0xFFEFDFCF.
        return (255 << 24) | (0xffffff - color);
    }
}
