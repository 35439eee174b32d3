/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the painter of the nodes; like every painter
 * here it draws nothing.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.painter;

import cn.com.chinatelecom.account.lib.base.safeCode.drawing.GesturePainter;

public class PointPainter extends GesturePainter {
}
