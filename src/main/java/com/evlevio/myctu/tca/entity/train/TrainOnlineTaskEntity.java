/*
 * Serializable node of an online training task list, sortable by ordNum. The resource type comes
 * from whichever of restype or resType is used by getResType, and the three is*Type checks group
 * that value into 6–7, 0–2 and 3–5; any other value matches none of them. getName strips HTML from
 * the name, and getDurationTime appends 分钟 to duration.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;

public class TrainOnlineTaskEntity implements Serializable, Comparable<TrainOnlineTaskEntity> {

    private static final long serialVersionUID = 1L;

    public String             id;
    public String             name;
    public String             parentId;
    public int                type;
    public String             resName;
    public String             resId;
    public String             resDownloadUrl;
    public String             begDate;
    public String             endDate;
    public int                status;
    public double             progress;
    public int                ordNum;
    public long               duration;
    public boolean            isEvaluation;

    /**
     * Two private fields whose names differ only in letter case; no setter exists here, and
     * getResType chooses between them.
     */
    private int               resType;
    private int               restype;

    public String getDurationTime() {
        return duration + "分钟";
    }

    @Override
    public int compareTo(TrainOnlineTaskEntity userEntity) {
        // Equal ordNum returns 0. A null argument returns -1, which places this task before it.
        if (userEntity != null) {
            if (ordNum > userEntity.ordNum) {
                return 1;
            } else if (ordNum < userEntity.ordNum) {
                return -1;
            }
            return 0;
        }
        return -1;
    }

    public String getName() {
        // A null or empty name is replaced by "" in the field itself before HTML tags and entities
        // are stripped, e.g. "a&amp;b" gives "a&b".
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return Html.fromHtml(name).toString();
    }

    /**
     * @return restype不为0时取restype，否则取resType
     */
    public int getResType() {
        // A non-zero restype wins. For example, resType=2 with restype=0 gives 2, and resType=2
        // with restype=6 gives 6.
        if (restype == 0) {
            return resType;
        } else {
            return restype;
        }
    }

    /**
     * 考试或运营
     */
    public boolean isExamType() {
        int resType = getResType();
        if (resType == 6 || resType == 7) {
            return true;
        }
        return false;
    }

    public boolean isCourseOrFileType() {
        int resType = getResType();
        // Type 0 counts as course or file, so a task whose two type fields are both unset is
        // treated as this group.
        if (resType == 0 || resType == 1 || resType == 2) {
            return true;
        }
        return false;
    }

    public boolean isLinkType() {
        int resType = getResType();
        if (resType == 3 || resType == 4 || resType == 5) {
            return true;
        }
        return false;
    }
}
