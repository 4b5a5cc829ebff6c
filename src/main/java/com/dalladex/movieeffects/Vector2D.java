package com.dalladex.movieeffects;

import android.graphics.PointF;

/**
 * A 2D vector on the screen, used for the vector between two fingers.
 */
public class Vector2D extends PointF {

    public Vector2D() {
        super();
    }

    /**
     * Signed angle in degrees from vector1 to vector2, in -180..180. Screen y points down, so a
     * clockwise turn on the screen is positive, as in View.setRotation.
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        double degrees = Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
        if (degrees > 180.0) {
            degrees -= 360.0;
        } else if (degrees <= -180.0) {
            degrees += 360.0;
        }
        return (float) degrees;
    }
}
