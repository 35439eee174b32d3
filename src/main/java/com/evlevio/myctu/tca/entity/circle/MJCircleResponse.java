/*
 * Response body carrying a single ITcaNewCircleEntity, returned through a getPayload override with
 * that type.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

public class MJCircleResponse extends MBMessageBody{
    
    ITcaNewCircleEntity payload;

    @Override
    public ITcaNewCircleEntity getPayload()
    {
        return payload;
    }
    
    

}
