/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the second name of the gesture-check
 * processor; it is the one in gesture.processor.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.processor.gesture;

public class GestureCheckProcessor extends cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor.GestureCheckProcessor {
}
