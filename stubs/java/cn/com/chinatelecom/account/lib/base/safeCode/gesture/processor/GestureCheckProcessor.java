/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the processor of a gesture check.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.gesture.processor;

public class GestureCheckProcessor extends GestureProcessor {
}
