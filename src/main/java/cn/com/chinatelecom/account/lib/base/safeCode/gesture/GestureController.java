/*
 * Turns touch events on a GestureView into a selected sequence of grid nodes, draws it, and runs
 * the set-or-verify flow. onTouchDown, onTouchMove and onTouchUp are expected in that order. Down
 * picks a starting node through GestureGeometry, move adds nodes, and up joins the selected
 * indices into a key string for the GestureListener. Outcomes return through the GestureCallback
 * as message codes posted to a main-thread handler, which sets state and clears the selection
 * after one second. The node list, selection map, hit list and delay handler are static, so all
 * controllers share them.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.base.safeCode.GestureView;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor.GestureCheckProcessor;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor.GestureProcessor;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor.GestureSetProcessor;
import cn.com.chinatelecom.account.lib.base.safeCode.painter.BackgroundPainter;
import cn.com.chinatelecom.account.lib.base.safeCode.painter.LinePainter;
import cn.com.chinatelecom.account.lib.base.safeCode.painter.PointPainter;
import cn.com.chinatelecom.account.lib.base.safeCode.painter.TrailPainter;
import cn.com.chinatelecom.account.lib.base.safeCode.drawing.GesturePainter;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.GestureCallback;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.GestureListener;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureConfig;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GestureNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 手势绘制的组件，为GestureView提供一些支持。
 */

public class GestureController {

    /**
     * Shared by all controllers and filled only by the first setupNodes call; the nine nodes are
     * indexed 0 to 8 in row-major order.
     */
    public static List<GestureNode> nodes = new ArrayList<GestureNode>();                       //所有节点
    /**
     * Keys are node indices, and insertion order is selection order, which joinKeys relies on to
     * build the key.
     */
    public static LinkedHashMap<Integer, GestureNode> selectedNodes = new LinkedHashMap<Integer, GestureNode>();     //已选中的节点

    public GesturePainter backgroundPainter = new BackgroundPainter();
    public GesturePainter trailPainter = new TrailPainter();
    public GesturePainter linePainter = new LinePainter();
    public GesturePainter pointPainter = new PointPainter();

    /**
     * Values used are 2 for input in progress (the only state in which drawLine draws), 1 success,
     * -1 error and -2 first entry accepted; the painters receive it in drawSelected.
     */
    public int state = 2;    //2为用户输入中

    private GestureView view;
    public GestureConfig config;
    private GestureGeometry geometry;
    private GestureListener listener;
    private Context context;

    private GestureProcessor processor = null;

    private static List<Integer> hitIndexes = new ArrayList<Integer>();     //选中的节点索引
    private Boolean drawPoints = true;
    private int mode;
    /**
     * 0 means no first entry is stored yet in the setting flow; only resetInputState sets it back.
     */
    private int attemptCount = 0;
    String firstKey = "";
    String secondKey = "";
    boolean touchHit = false;

    private static Handler handler = new Handler();

    public GestureController(GestureView view, GestureConfig config, GestureGeometry geometry) {
        this.config = config;
        this.view = view;
        this.geometry = geometry;

        mode = config.getMode();
        // The processor is chosen once from the config mode; setMode later changes the onTouchUp
        // and drawSelected branches but not this choice, which only setProcessor replaces.
        if (mode == 3) {
            this.processor = new GestureCheckProcessor();
        } else {
            this.processor = new GestureSetProcessor();
        }
    }

    /**
     * 首次调用时生成所有节点并计算连线
     */
    public void setupNodes(int w, int h) {
        // Only the first call builds the grid, so the width and height passed then fix node
        // positions for every controller sharing the static list.
        if (nodes.size() == 0) {
            geometry.buildNodes(w, h, config.getSize(), nodes);
            geometry.linkNodes(nodes, config);
        }
    }

    /**
     * 画基础的线（在没有比对之前的）
     */
    public void drawBase(Paint paint, Canvas canvas) {
        backgroundPainter.draw(paint, canvas, nodes, config);
        trailPainter.draw(paint, canvas, nodes, config);
        linePainter.draw(paint, canvas, nodes, config);
        if (drawPoints) {
            pointPainter.draw(paint, canvas, nodes, config);
        }
    }

    /**
     * 画已选中的节点
     */
    public void drawSelected(Paint paint, Canvas canvas) {
        // Background, trail and lines are skipped only in verify mode 9 when the session flag for
        // showing the trail is off; points still follow drawPoints.
        if (mode != 9 || AccountSession.getInstance().isDisplayGesCodeTrail) {//判断是否画轨迹
            backgroundPainter.draw(paint, canvas, selectedNodes, config, state);
            trailPainter.draw(paint, canvas, selectedNodes, config, state);
            linePainter.draw(paint, canvas, selectedNodes, config, state);
        }
        if (drawPoints) {
            pointPainter.draw(paint, canvas, selectedNodes, config, state);//画手势点
        }
    }

    /**
     * 画输入过程中的实时线
     */
    public void drawLine(Paint paint, Canvas canvas) {
        if (state == 2) {
            canvas.drawLine(startX, startY, touchX, touchY, paint);
        }
    }

    float touchX, touchY;
    float startX, startY;

    /**
     * 监听手指触摸
     */
    public void onTouchDown(MotionEvent event) {

        if (listener != null) {
            listener.onStart();
        }

        touchX = event.getX();
        touchY = event.getY();

        //判断触摸到哪个节点
        geometry.selectNodesInRadius(hitIndexes, touchX, touchY, config.getSize(), selectedNodes, nodes);
        // A hit needs at least one index with a first value of 0 or more; without a hit, move and
        // up events are ignored until the next down.
        touchHit = !(hitIndexes.size() == 0 || hitIndexes.get(0) <= -1);

        if (touchHit) {
            //为first选中的点准备
            updateLine();
            view.postInvalidate();
        }
    }

    /**
     * Uses the last index in hitIndexes as the start of the live line; with an empty list the
     * previous start stays.
     */
    private void updateLine() {
        for (Integer index : hitIndexes) {
            startX = nodes.get(index).getX();
            startY = nodes.get(index).getY();

        }
    }

    /**
     * 监听手指移动
     */
    public void onTouchMove(MotionEvent event) {

        // With line-based selection, one move may add several nodes.
        if (touchHit && selectedNodes.size() != 0) {

            touchX = event.getX();
            touchY = event.getY();
            //判断滑动到的节点
            geometry.selectNodes(hitIndexes, selectedNodes, nodes, touchX, touchY, config);
            //为last选中的点准备
            updateLine();

            if (selectedNodes.size() != 0) view.postInvalidate();
        }

    }

    /**
     * 监听手指抬起
     */
    public void onTouchUp(MotionEvent event) {

        if (!touchHit || selectedNodes.size() == 0) return;

        // Zeroing these leaves no live line from the finished stroke.
        touchX = 0;
        touchY = 0;
        startX = 0;
        startY = 0;

        // Too few nodes posts code 19 and returns, leaving attemptCount and the stored keys
        // untouched.
        if (selectedNodes.size() < config.getMinCount()) {        //手势过短
            sendMessage(19, "");
            return;
        }
        // Mode 9 verifies every stroke directly. Other modes need two strokes: the first is stored
        // and reported through onFirstSet, and the second goes to onVerify when it equals the
        // first, or else triggers code 18 and onRequestConfirm.
        if (mode == 9) {//手势比对
            //输入完成，开始校验，onVerify方法内设置比对完成后结果，校验结果回调CallBack方法内处理。
            listener.onVerify(joinKeys(selectedNodes.keySet()), callback);
        } else if (attemptCount == 0) {                          //第一次设置
            firstKey = joinKeys(selectedNodes.keySet());
            attemptCount++;
            sendMessage(21, "");
            listener.onFirstSet();
        } else {                                                //第二次设置
            secondKey = joinKeys(selectedNodes.keySet());
            if (!firstKey.equals(secondKey)) {
                sendMessage(18, "");
                listener.onRequestConfirm(callback);
            } else {
                listener.onVerify(secondKey, callback);
            }
        }
    }

    /**
     * 操作完成，待一秒后恢复最初的状态
     */
    private void clearWithDelay() {
        // showingResult is raised at once and lowered after 1000 ms, together with clearing the
        // shared selection and returning state to 2, so the result stays visible for one second.
        view.postInvalidate();
        view.showingResult = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedNodes.clear();       // 清除上次的输入
                view.showingResult = false;
                state = 2;
                view.postInvalidate();
            }
        }, 1000);
    }

    /**
     * @param listener set the listener
     */
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * @param code code handed to the processor
     */
    public void setCode(String code) {
        this.processor.setCode(code);
    }

    /**
     * @param context context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param processor the processor to use instead of the one chosen by mode
     */
    public void setProcessor(GestureProcessor processor) {
        this.processor = processor;
    }

    /**
     * @param drawPoints set if draw point when you input
     */
    public void setDrawPoints(Boolean drawPoints) {
        this.drawPoints = drawPoints;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * onMatch also clears the stored keys and onRetry resets them through the handler; onFail
     * keeps them, so the next stroke is still compared with the first.
     */
    GestureCallback callback = new GestureCallback() {
        @Override
        public void onMatch() {
            resetInputState();
            sendMessage(20, "");
        }

        @Override
        public void onFail() {
            sendMessage(22, "");
        }

        @Override
        public void onRetry() {
            sendMessage(23, "");
        }
    };

    /**
     * 把list连成字符串
     *
     * @param keySet key set
     * @return keys joined
     */
    private String joinKeys(Set<Integer> keySet) {
        // Each index is shifted by one and appended in selection order, so selecting nodes 0, 4
        // and 8 gives "159".
        Iterator<Integer> iterator = keySet.iterator();
        String build = "";
        while (iterator.hasNext()) {
            build += (iterator.next() + 1);
        }
        return build;
    }

    /**
     * rest input state so that the user can input next time
     */
    private void resetInputState() {
        attemptCount = 0;
        firstKey = "";
        secondKey = "";
    }

    /**
     * try to send message to the handler
     */
    private void sendMessage(int what, String text) {
        // Messages can be sent from any thread; uiHandler runs on the main looper, so state
        // changes and clearWithDelay happen there.
        Message message = new Message();
        message.what = what;
        message.obj = text;
        uiHandler.sendMessage(message);
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Codes 18, 22 and 19 show the error state, 20 success and 21 the first-entry state,
            // while 23 resets the flow but leaves state as it was. Each handled code ends in
            // clearWithDelay; other codes do nothing.
            switch (msg.what) {
                case 18: //两次手势不一致
                    state = -1;
                    clearWithDelay();
                    break;
                case 22: //校验失败
                    state = -1;
                    clearWithDelay();
                    break;
                case 20: //手势有效
                    state = 1;
                    clearWithDelay();
                    break;
                case 19: //手势过短
                    state = -1;
                    if (listener != null) listener.onTooShort();
                    clearWithDelay();
                    break;
                case 21: //第一次设置完成
                    state = -2;
                    clearWithDelay();
                    break;
                case 23: //重新输入
                    resetInputState();
                    clearWithDelay();
                    break;
                default:
                    break;
            }
        }
    };

}
