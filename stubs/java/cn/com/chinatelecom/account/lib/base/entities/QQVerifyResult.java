/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the result of a QQ token check.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class QQVerifyResult {
}
