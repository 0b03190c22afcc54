// Stands in for the colour generator of a lettered-drawable library that no registry serves.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

/**
 * Picks colours from a fixed palette; MATERIAL is the shared instance.
 */
public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator();

    private static final int[] PALETTE = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB,
            0xFF64B5F6, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F};

    private final Random random = new Random();

    /** A colour of the palette, picked at random. */
    public int getRandomColor() {
        return PALETTE[random.nextInt(PALETTE.length)];
    }
}
