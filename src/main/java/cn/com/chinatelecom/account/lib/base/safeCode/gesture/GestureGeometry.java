/*
 * Computes positions and hit tests for a 3×3 gesture grid. buildNodes lays out nine nodes.
 * linkNodes precomputes, for every ordered pair, a point at a fixed radius from the source node
 * facing the target, plus two flanking points. The select methods add nodes to a caller-owned,
 * insertion-ordered selection map and record this call's hits in a list. distance and
 * triangleHeight supply the Euclidean and perpendicular-distance tests used by selectNodesByLine.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.gesture;

import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureConfig;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureEdge;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureNode;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 提供手势绘制时计算需要的信息（各个节点的位置，曲线，触摸的节点以及比对的节点）
 */

public class GestureGeometry {

    private GestureConfig config;

    public GestureGeometry(GestureConfig config) {
        this.config = config;
    }

    /**
     * 计算两点间的距离
     */
    public static double distance(float x0, float y0, float x1, float y1) {
        // Plain Euclidean distance; for example, (0,0) to (3,4) is 5.
        return Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
    }

    /**
     * 计算三角形c边上的高：用海伦公式求面积S，高=2*S/c
     */
    public static double triangleHeight(double a, double b, double c) {
        // p is the half perimeter and s the squared area p(p-a)(p-b)(p-c), so the result is the
        // height onto side c. Sides 3, 4 and 5 give p = 6, s = 36, area 6 and height 12/5 = 2.4.
        double p = (a + b + c) / 2;
        double s = (p - c) * ((p - a) * p * (p - b));
        return Math.sqrt(s) * 2 / c;
    }

    public GestureGeometry() {
    }

    /**
     * 计算总共有多少节点，并将所有的节点装入list！
     */
    public void buildNodes(int width, int height, float circleWidth, List<GestureNode> nodes) {
        // circleWidth acts as a radius: three circles take 6*circleWidth, and the rest is split
        // into four equal gaps. Width 600 with circleWidth 50 leaves 300, a gap of 75, and centers
        // at x = 125, 300 and 475.
        float xMarginTotal = width - circleWidth * 2 * 3;                  //x轴方向上圆的总外边距
        float yMarginTotal = height - circleWidth * 2 * 3;                 //y轴方向上圆的总外边距

        float xMargin = xMarginTotal / 4;      //x轴方向上圆的平均间距
        float yMargin = yMarginTotal / 4;       //y轴方向上圆的平均间距

        for (int i = 1; i <= 3; i++) {
            for (int j = 1; j <= 3; j++) {
                float x = xMargin * j + (j * 2 - 1) * circleWidth;
                float y = yMargin * i + (i * 2 - 1) * circleWidth;
                // Indices run row by row from 0 to 8; nodes are appended, so the list must start
                // empty for index to equal position.
                nodes.add(new GestureNode(x, y, (i - 1) * 3 + j - 1)); // 给每个圆一个index
            }
        }

    }

    /**
     * 连接所有节点生成线
     *
     * @param nodes 节点
     */
    public void linkNodes(List<GestureNode> nodes, GestureConfig config) {
        // Creates nodes.size()*(nodes.size()-1) edges, 72 for the grid, each appended to the
        // source node's existing edge list.
        for (int i = 0; i < nodes.size(); i++) {              //每个圆点都生成一个线组
            GestureNode node = nodes.get(i);
            List<GestureEdge> edges = node.getEdges();      //每个边缘线
            for (int j = 0; j < nodes.size(); j++) {
                GestureNode curNode = nodes.get(j);       //当前圆
                if (i == j) continue;               //同一个圆自身不需要生成线
                //不是同一个圆
                GestureEdge edge = new GestureEdge();
                edge.setTarget(j);                      //目标圆圈的索引
                // Half the circle size minus stroke and margin, with stroke and margin added back;
                // size 50, stroke 4 and margin 6 give 20 + 10 = 30.
                float radius = (config.getSize() - config.getStrokeWidth() - config.getMargin()) / 2 + config.getStrokeWidth() + config.getMargin();
                // arcPoint receives the target's center first and the source's second, so the
                // point lies at radius from the source center toward the target; the curve uses a
                // second point one stroke width closer to the source.
                GesturePoint center = arcPoint(i, j, curNode.getCenter(), node.getCenter(), radius);
                edge.setPoint(center);
                edge.setCurve(tangentPoints(center, arcPoint(i, j, curNode.getCenter(), node.getCenter(), radius - config.getStrokeWidth()), config.getStrokeWidth()));
                edges.add(edge);
            }
        }
    }

    /**
     * 根据两点得到垂直于两点连线的两个点
     *
     * @param centerPoint 中心点
     * @param justPoint   辅助点
     * @param strokeWidth 用于计算两点偏移量的宽度
     * @return 切点1和切点2
     */
    private static GesturePoint[] tangentPoints(GesturePoint centerPoint, GesturePoint justPoint, float strokeWidth) {
        GesturePoint[] curve = new GesturePoint[2];
        double angle = 0.9549296585513721, side = Math.tan(angle) * strokeWidth;  //偏移量

        float newX1 = centerPoint.getX(), newY1 = centerPoint.getY();
        float newX2 = justPoint.getX(), newY2 = justPoint.getY();

        // Both results are justPoint moved by side along the perpendicular to the line through the
        // two inputs, one on each side; (dy, -dx) divided by the distance is that unit normal.
        double x1 = newX2 + ((newY1 - newY2) * side) / Math.sqrt((newX1 - newX2) * (newX1 - newX2) + (newY1 - newY2) * (newY1 - newY2));
        double y1 = newY2 - ((newX1 - newX2) * side) / Math.sqrt((newX1 - newX2) * (newX1 - newX2) + (newY1 - newY2) * (newY1 - newY2));
        curve[0] = new GesturePoint((float) x1, (float) y1);
        double x2 = newX2 - ((newY1 - newY2) * side) / Math.sqrt((newX1 - newX2) * (newX1 - newX2) + (newY1 - newY2) * (newY1 - newY2));
        double y2 = newY2 + ((newX1 - newX2) * side) / Math.sqrt((newX1 - newX2) * (newX1 - newX2) + (newY1 - newY2) * (newY1 - newY2));
        curve[1] = new GesturePoint((float) x2, (float) y2);
        return curve;
    }

    /**
     * 根据中心点和辅助点获取弧线上的箭头点
     *
     * @param centerPoint 中心点
     * @param arcPoint    辅助点
     * @param radius      半径
     * @return 弧线上的箭头点
     */
    private static GesturePoint arcPoint(int index, int otherIndex, GesturePoint centerPoint, GesturePoint arcPoint, float radius) {
        float newX1 = centerPoint.getX(), newY1 = centerPoint.getY();
        float newX2 = arcPoint.getX(), newY2 = arcPoint.getY();
        double newX, newY;
        // Equal y means the same row, where the larger index lies to the right, so the point steps
        // left by radius from the larger x, or otherwise right from the smaller. Equal x treats
        // columns the same way in y.
        if (newY2 == newY1) {
            newY = newY2;
            newX = index > otherIndex ? max(newX1, newX2) - radius : min(newX1, newX2) + radius;
        } else if (newX1 == newX2) {
            newY = index > otherIndex ? max(newY1, newY2) - radius : min(newY1, newY2) + radius;
            newX = newX1;
        } else if (index > otherIndex && newX2 > newX1) {
            newY = newY2 - (Math.sqrt((radius * radius) / (1 + (((newX2 - newX1) * (newX2 - newX1)) / ((newY2 - newY1) * (newY2 - newY1))))));
            newX = newX2 - (((newX2 - newX1) * (newY2 - newY)) / (newY2 - newY1));
        } else if (index > otherIndex && newX2 < newX1) {
            newY = newY2 - (Math.sqrt((radius * radius) / (1 + (((newX2 - newX1) * (newX2 - newX1)) / ((newY2 - newY1) * (newY2 - newY1))))));
            newX = (((newX1 - newX2) * (newY2 - newY)) / (newY2 - newY1)) + newX2;
        } else if (index < otherIndex && newX2 > newX1) {
            newY = newY2 + (Math.sqrt((radius * radius) / (1 + (((newX2 - newX1) * (newX2 - newX1)) / ((newY2 - newY1) * (newY2 - newY1))))));
            newX = newX2 - (((newX2 - newX1) * (newY - newY2)) / (newY1 - newY2));
        } else {
            newY = newY2 + (Math.sqrt((radius * radius) / (1 + (((newX2 - newX1) * (newX2 - newX1)) / ((newY2 - newY1) * (newY2 - newY1))))));
            newX = (((newX1 - newX2) * (newY - newY2)) / (newY1 - newY2)) + newX2;
        }
        return new GesturePoint((float) newX, (float) newY);
    }

    private static double max(double one, double two) {
        return one < two ? two : one;
    }

    private static double min(double one, double two) {
        return one > two ? two : one;
    }

    /**
     * 用户划动时实时计算所需的坐标
     */
    public void selectNodes(List<Integer> hitIndexes, LinkedHashMap<Integer, GestureNode> selected, List<GestureNode> nodes, float touchX, float touchY, GestureConfig config) {
        hitIndexes.clear();
        // hitIndexes is cleared here, so it lists only the nodes added by this move.
        if (config.isRadiusSelect()) {
            selectNodesInRadius(hitIndexes, touchX, touchY, config.getSize(), selected, nodes);
        } else {
            selectNodesByLine(hitIndexes, selected, nodes, touchX, touchY, config.getSize());
        }
    }

    /**
     * 计算从最后选中的节点到触摸点的连线附近是否经过其他的点
     *
     * @param x        触摸点的坐标
     * @param y        触摸点的坐标
     * @param radius   要计算的r
     * @param hitIndexes 选中的节点下标
     */
    public void selectNodesByLine(List<Integer> hitIndexes, LinkedHashMap<Integer, GestureNode> selected, List<GestureNode> nodes, float x, float y, float radius) {
        // Walks the map to its end to get the most recently selected node B; onTouchMove calls
        // this only with a non-empty selection.
        Iterator<GestureNode> iterator =selected.values().iterator();
        GestureNode current = null;
        while (iterator.hasNext()){
            current=iterator.next();
        }
        for (int index = 0; index < nodes.size(); index++) {
            if (selected.containsKey(index)) continue;
            GestureNode nodeC = nodes.get(index);

            double nodeAToB = distance(x, y, current.getX(), current.getY());
            double nodeCToB = distance(nodeC.getX(), nodeC.getY(), current.getX(), current.getY());
            double nodeAToC = distance(x, y, nodeC.getX(), nodeC.getY());

            // When AB² ≥ CB² + AC², the angle at C is right or obtuse, so C lies between touch
            // point A and B; C then counts if its height onto AB is within radius. Otherwise only
            // the direct distance from A to C is checked.
            if (nodeAToB * nodeAToB >= (nodeCToB * nodeCToB + nodeAToC * nodeAToC)) {//A为触摸点，B为最后选中的节点，C为需要判断的节点。

                double h = triangleHeight(nodeCToB, nodeAToC, nodeAToB);
                if (h <= radius) {
                    // Several nodes can be added in one call, in index order rather than along the
                    // stroke.
                    selected.put(index, nodes.get(index));
                    hitIndexes.add(index);
                }

            } else {
                if (distance(x, y, nodeC.getX(), nodeC.getY()) <= radius) {
                    selected.put(index, nodes.get(index));
                    hitIndexes.add(index);
                }
            }
        }
    }

    /**
     * 计算以触摸点为圆心，半径radius的圆中是否选中其他的点
     *
     * @param x        触摸点的坐标
     * @param y        触摸点的坐标
     * @param radius   要计算的半径
     * @param hitIndexes 选中的节点下标
     */
    public void selectNodesInRadius(List<Integer> hitIndexes, float x, float y, float radius, LinkedHashMap<Integer, GestureNode> selected, List<GestureNode> nodes) {
        hitIndexes.clear();
        // At most one node is added per call: the lowest index that is within radius and not yet
        // selected.
        for (int index = 0; index < nodes.size(); index++) {//选中第一个在范围内且未选中的节点
            GestureNode node = nodes.get(index);
            if (Math.sqrt((x - node.getX()) * (x - node.getX()) + (y - node.getY()) * (y - node.getY())) <= radius &&
                    !selected.containsKey(index)) {
                selected.put(index, nodes.get(index));
                hitIndexes.add(index);
                break;
            }
        }
    }




}
