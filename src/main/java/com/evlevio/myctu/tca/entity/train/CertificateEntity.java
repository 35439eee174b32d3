/*
 * Certificate payload for a course. Its two getters replace an empty purpose or a null description
 * with default text before returning it.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

public class CertificateEntity extends MBMessageBodyPayload {
    public String id;
    //课程ID
    public String resId;
    //课程描述
    public String description;
    //是否获取证书的描述
    public String purpose;
    //进入页面是否进行了获取证书的操作，true表示是;false表示否
    public boolean isCertificate;
    //获取证书的状态，status = null 表示尚未获取过证书
    public String status;
    //证书URL路径，如果路径不存在，使用默认图标
    public String url;
    //获取证书的状态
    public String getStatus;

    public String getPurpose() {
        // A null or empty purpose is overwritten in the field itself with a fixed placeholder, so
        // later direct reads of the field see the placeholder too.
        if (TextUtils.isEmpty(purpose)) {
            purpose = "。。。。。。";
        }
        return purpose;
    }

    public String getDescription() {
        // Null is normalised to an empty string and stored back, so this getter never returns
        // null.
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        return description;
    }
}
