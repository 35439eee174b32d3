package com.evlevio.myctu.tca.entity.message;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.BaseEntity;
import com.evlevio.myctu.tca.entity.IMessageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 注释：消息列表的实体类
 */
public class MJMessageListResponse extends MBMessageBodyPayload implements
        Serializable, BaseEntity {

    public int a; /* 操作结果 */
    public String u; /* 描述 */
    public int l; /* 消息数量 */
    public long t; /* 请求的时间戳 */
    public boolean r; /* 请求是否成功 */
    public boolean k; /* 是否还有下一页 */
    public List<IHistoryEntity> m; /* 消息列表（具体类型根据消息类型而定） */

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public boolean isR() {
        return r;
    }

    public void setR(boolean r) {
        this.r = r;
    }

    public boolean isK() {
        return k;
    }

    public void setK(boolean k) {
        this.k = k;
    }

    public List<IHistoryEntity> getM() {
        return m;
    }

    public void setM(List<IHistoryEntity> m) {
        this.m = m;
    }

    /**
     * Returns null when m is null. Each entry is converted through toMessageEntity. If one throws,
     * the trace is printed and the list returns with only the entries converted before it.
     */
    public List<IMessageEntity> getAllMessageList(Context context) {
        List<IMessageEntity> upnsMessages = new ArrayList<>();
        try {
            if (m == null) {
                upnsMessages = null;
            } else {
                // The size is read once, so m must not change while the loop runs.
                int len = m.size();
                for (int i = 0; i < len; i++) {
                    // A null result from toMessageEntity is added as it is.
                    upnsMessages.add(m.get(i).toMessageEntity(context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return upnsMessages;
    }

    @Override
    public String toString() {
        return "MJMessageListResponse [a=" + a + ", u=" + u + ", l=" + l + ", t="
                + t + ", r=" + r + ", k=" + k + ", m="
                + m + "]";
    }
}
