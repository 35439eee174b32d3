/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the answer of the device-list calls.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class UserDeviceInfoResModel {
}
