/*
 * Holds a direction as two fixed-point components and converts between vectors and angles in
 * degrees times 4096, using MathTables for sine, cosine, square root and arc cosine.
 */
package Raldeno;

public class FixedVector {

    // fixed-point values with 4096 as one
    public long dirX = 0, dirY = 0;

    public FixedVector() {
        dirX = 0;
    }

    /**
     * Scales the components to unit length and returns the old length; a squared length of 1 or
     * less leaves them unchanged and returns 0.
     */
    public long normalize() {
        long lenSq = dirX * dirX / 4096 + dirY * dirY / 4096;
        if (lenSq > 1) {
            long len = MathTables.sqrt(lenSq);
            dirX *= 4096;
            dirX /= len;
            dirY *= 4096;
            dirY /= len;
            return len;
        }
        return 0;
    }

    /**
     * Wraps the whole degree once, so 370 degrees becomes 10; sine gives x and cosine gives y.
     */
    public static void setFromAngle(long angleIn, FixedVector out) {
        int ad = (int) (angleIn / 4096);

        if (ad >= 360) {
            ad -= 360;
        }
        if (ad < 0) {
            ad += 360;
        }

        out.dirX = MathTables.sinTable[ad];
        out.dirY = MathTables.cosTable[ad];
    }

    public static long angleOf(FixedVector v) {
        long xAxisX = 0;
        long xAxisY = 4096;

        // -12288000 marks a vector too short to have an angle; 1474560 below is 360 degrees, used
        // to mirror angles for negative x.
        if (v.dirX == 0 && v.dirY == 0) {
            return -12288000;
        }
        long lenSq = (v.dirX * v.dirX + v.dirY * v.dirY) / 4096;
        if (lenSq <= 1) {
            return -12288000;
        }
        long len = MathTables.sqrt(lenSq);

        long tmp = xAxisX * (v.dirX * 4096 / len) / 4096 + xAxisY * (v.dirY * 4096 / len) / 4096;
        long angle = MathTables.arcCos(tmp);

        if (angle < 0) {
            angle += 1474560;
        }
        if (v.dirX < 0) {
            angle = 1474560 - angle;
        }

        return angle;
    }
}
