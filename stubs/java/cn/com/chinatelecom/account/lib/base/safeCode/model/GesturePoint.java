/*
 * Stand-in for the outside sign-in SDK (not rebuilt): a point on the gesture pad.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.model;

public class GesturePoint {

    private final float x;
    private final float y;

    public GesturePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
