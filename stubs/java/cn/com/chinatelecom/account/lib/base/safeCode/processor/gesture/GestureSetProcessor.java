/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the second name of the gesture-setting
 * processor; it is the one in gesture.processor.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.processor.gesture;

public class GestureSetProcessor extends cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor.GestureSetProcessor {
}
