/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the result of a WeChat code or token check.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class WeChatVerifyResult {
}
