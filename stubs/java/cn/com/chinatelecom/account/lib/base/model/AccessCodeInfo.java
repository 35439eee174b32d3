/*
 * Stand-in for the outside sign-in SDK (not rebuilt): a pre-fetched number and its access code.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class AccessCodeInfo {
    public String accessCode;
    public String accessCodeValidTime;
    public String encryptMobile;
    public String accessOperator;
    public String accessCodeCreateTime;
}
