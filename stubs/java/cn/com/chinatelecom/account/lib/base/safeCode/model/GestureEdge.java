/*
 * Stand-in for the outside sign-in SDK (not rebuilt): an edge from one node of the gesture pad to
 * another: the target, the arrow point and its two side points.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.model;

public class GestureEdge {

    private int target;
    private GesturePoint point;
    private GesturePoint[] curve;

    public void setTarget(int target) {
        this.target = target;
    }

    public void setPoint(GesturePoint point) {
        this.point = point;
    }

    public void setCurve(GesturePoint[] curve) {
        this.curve = curve;
    }
}
