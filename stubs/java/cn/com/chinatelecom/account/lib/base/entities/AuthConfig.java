/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the look of the sign-in page set by the app.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class AuthConfig {
}
