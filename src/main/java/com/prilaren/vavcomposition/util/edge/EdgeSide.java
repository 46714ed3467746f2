/*
 * Turns a box given by its top-left (tlX, tlY) and bottom-right (brX, brY) corners into the two
 * endpoints of one line across it. The int and float overloads agree except for rounding. Each
 * constant writes the first endpoint into outTL[0..1] and the second into outBR[0..1], overwriting
 * them, so both arrays need at least two elements.
 */
package com.prilaren.vavcomposition.util.edge;

public enum EdgeSide {


    /**
     * Vertical center line from the top edge to the bottom edge. The int form truncates, so tlX 0
     * and brX 5 give x 2, where the float form gives 2.5.
     */
    T_B {
        @Override
        public void intersectPoint(
                final int[] outTL, final int[] outBR,
                int tlX, int tlY, int brX, int brY
        ) {
            // The int sum can overflow for coordinates near Integer.MAX_VALUE before it is halved.
            outTL[0] = ((tlX + brX) / 2);
            outTL[1] = tlY;

            outBR[0] = ((tlX + brX) / 2);
            outBR[1] = brY;
        }


        @Override
        public void intersectPoint(
                final float[] outTL, final float[] outBR,
                float tlX, float tlY, float brX, float brY
        ) {
            outTL[0] = (tlX + brX) / 2f;
            outTL[1] = tlY;

            outBR[0] = (tlX + brX) / 2f;
            outBR[1] = brY;
        }
    },
    /**
     * Horizontal center line from the left edge to the right edge, at the mean of the two y
     * values.
     */
    L_R {
        @Override
        public void intersectPoint(
                final int[] outTL, final int[] outBR,
                int tlX, int tlY, int brX, int brY
        ) {
            outTL[0] = tlX;
            outTL[1] = ((tlY + brY) / 2);

            outBR[0] = brX;
            outBR[1] = ((tlY + brY) / 2);
        }

        @Override
        public void intersectPoint(
                final float[] outTL, final float[] outBR,
                float tlX, float tlY, float brX, float brY
        ) {
            outTL[0] = tlX;
            outTL[1] = (tlY + brY) / 2f;

            outBR[0] = brX;
            outBR[1] = (tlY + brY) / 2f;
        }
    },
    /**
     * Anti-diagonal: outTL gets the bottom-left corner and outBR the top-right, despite the array
     * names.
     */
    BL_TR {
        @Override
        public void intersectPoint(
                final int[] outTL, final int[] outBR,
                int tlX, int tlY, int brX, int brY
        ) {
            outTL[0] = tlX;
            outTL[1] = brY;

            outBR[0] = brX;
            outBR[1] = tlY;
        }

        @Override
        public void intersectPoint(
                final float[] outTL, final float[] outBR,
                float tlX, float tlY, float brX, float brY
        ) {
            outTL[0] = tlX;
            outTL[1] = brY;

            outBR[0] = brX;
            outBR[1] = tlY;
        }
    },
    /**
     * Main diagonal: the two corners are copied through unchanged.
     */
    TL_BR {
        @Override
        public void intersectPoint(
                final int[] outTL, final int[] outBR,
                int tlX, int tlY, int brX, int brY
        ) {
            outTL[0] = tlX;
            outTL[1] = tlY;

            outBR[0] = brX;
            outBR[1] = brY;
        }

        @Override
        public void intersectPoint(
                final float[] outTL, final float[] outBR,
                float tlX, float tlY, float brX, float brY
        ) {
            outTL[0] = tlX;
            outTL[1] = tlY;

            outBR[0] = brX;
            outBR[1] = brY;
        }
    };

    public abstract void intersectPoint(
            final int[] outTL, final int[] outBR,
            int tlX, int tlY, int brX, int brY
    );

    public abstract void intersectPoint(
            final float[] outTL, final float[] outBR,
            float tlX, float tlY, float brX, float brY
    );
}
