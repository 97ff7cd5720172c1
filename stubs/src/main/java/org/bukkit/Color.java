// Stand-in for the Paper API: an RGB colour.
package org.bukkit;

/**
 * Unlike Paper's Color, whose constructor is private so that fromRGB is the way in, this stub's
 * record constructor is public; both reject a channel outside 0 to 255 with
 * IllegalArgumentException.
 */
public record Color(int red, int green, int blue) {
    public Color {
        if ((red | green | blue) < 0 || Math.max(red, Math.max(green, blue)) > 255) {
            throw new IllegalArgumentException("RGB values must be 0-255");
        }
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    @Override
    public String toString() {
        return String.format("#%02x%02x%02x", red, green, blue);
    }
}
