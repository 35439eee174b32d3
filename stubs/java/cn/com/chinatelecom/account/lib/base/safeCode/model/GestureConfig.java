/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the settings of the gesture pad.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.model;

public class GestureConfig {

    private int mode;
    private float size;
    private float strokeWidth;
    private float margin;
    private boolean radiusSelect;
    private int minCount;

    public int getMode() {
        return mode;
    }

    public float getSize() {
        return size;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getMargin() {
        return margin;
    }

    public boolean isRadiusSelect() {
        return radiusSelect;
    }

    public int getMinCount() {
        return minCount;
    }
}
