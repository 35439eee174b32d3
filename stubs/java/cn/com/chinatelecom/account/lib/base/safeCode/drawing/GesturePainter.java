/*
 * Stand-in for the outside sign-in SDK (not rebuilt): a painter of the gesture pad. The pad is not
 * drawn: painting does nothing.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.List;

import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureConfig;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureNode;

public class GesturePainter {

    public void draw(Paint paint, Canvas canvas, List<GestureNode> nodes, GestureConfig config) {
    }

    public void draw(Paint paint, Canvas canvas, LinkedHashMap<Integer, GestureNode> selected, GestureConfig config, int state) {
    }
}
