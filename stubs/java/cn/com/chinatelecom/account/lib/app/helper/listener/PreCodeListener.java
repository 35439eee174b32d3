/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the listener of a pre-code request. This
 * stand-in has no server, so it never answers one.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

public interface PreCodeListener {
}
