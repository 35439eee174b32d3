/*
 * Payload carrying a certificate image path and a grant flag, both kept as strings.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

public class MJCertificateEntity extends MBMessageBodyPayload{
    public String certImgPath;
    public String isGrant;
}
