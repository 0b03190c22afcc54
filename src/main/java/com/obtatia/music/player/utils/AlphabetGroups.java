/*
 * Fixed letter lists, one per range filter button; together the five lists hold each letter A to Z
 * exactly once and in order, and the last holds six letters.
 */
package com.obtatia.music.player.utils;

import java.util.Arrays;
import java.util.List;

/**
 * The upper-case letters behind each letter-range filter button.
 */
public class AlphabetGroups {

    public static final List<String> aToE = Arrays.asList("A", "B", "C", "D", "E");
    public static final List<String> fToJ = Arrays.asList("F", "G", "H", "I", "J");
    public static final List<String> kToO = Arrays.asList("K", "L", "M", "N", "O");
    public static final List<String> pToT = Arrays.asList("P", "Q", "R", "S", "T");
    public static final List<String> uToZ = Arrays.asList("U", "V", "W", "X", "Y", "Z");
}
