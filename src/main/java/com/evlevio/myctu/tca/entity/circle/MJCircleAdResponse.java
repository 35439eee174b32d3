/*
 * Response body whose payload is a list of ICircleAd, returned through a getPayload override with
 * that list type.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

public class MJCircleAdResponse extends MBMessageBody{
    
    /**
     * Null until set; getPayload returns it unchanged, with no empty-list fallback.
     */
    List<ICircleAd> payload;

    
    @Override
    public List<ICircleAd> getPayload()
    {
        return payload;
    }

    
    public void setPayload(List<ICircleAd> payload)
    {
        this.payload = payload;
    }

    @Override
    public String toString()
    {
        return "MJCircleAdResponse [payload=" + payload + "]";
    }

    
    
}
