/*
 * Stand-in for the outside sign-in SDK (not rebuilt): a node of the gesture pad: its centre, index
 * and edges to the other nodes.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.model;

import java.util.ArrayList;
import java.util.List;

public class GestureNode {

    private final float x;
    private final float y;
    private final int index;
    private final List<GestureEdge> edges = new ArrayList<GestureEdge>();

    public GestureNode(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public List<GestureEdge> getEdges() {
        return edges;
    }

    public GesturePoint getCenter() {
        return new GesturePoint(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
