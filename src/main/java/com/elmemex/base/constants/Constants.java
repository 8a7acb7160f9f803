package com.elmemex.base.constants;

/**
 * The screen size the app reads once at start.
 */
public class Constants {
    public static int width;
    public static int height;
    public static float screenDensity;
}
