package com.sr.cejuyiczclds;

/** Aim angle of the back camera from straight down, from gravity (x, y, z): atan2(sqrt(x²+y²), z), i.e. acos(z/g). */
public final class Tilt {
    private Tilt() {
    }

    public static double aim(float x, float y, float z) {
        return Math.toDegrees(Math.atan2(Math.sqrt(x * x + y * y), z));
    }
}
