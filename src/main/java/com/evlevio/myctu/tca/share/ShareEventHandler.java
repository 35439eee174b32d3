/*
 * Callback contract that receives requests and responses from two share SDKs: the Tencent mm SDK
 * and the Yixin SDK.
 */
package com.evlevio.myctu.tca.share;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public interface ShareEventHandler {
    void onYXResp(im.yixin.sdk.api.BaseResp resp);

	void onWXResp(BaseResp resp);

    void onWXReq(BaseReq req);

    void onYXReq(im.yixin.sdk.api.BaseReq req);
}
