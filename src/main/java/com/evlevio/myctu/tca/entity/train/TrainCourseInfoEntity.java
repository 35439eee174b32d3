package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习档案实体
 *
 */

public class TrainCourseInfoEntity
        implements Serializable, Comparable<TrainCourseInfoEntity> {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String resourceid;
    public int type;
    /**
     * 分钟
     */
    public long duration;
    public int sortNo;
    public int isForMobile;
    public String speaker;
    public String coverImg;
    public long downloadNum;
    public long progress;
    public Map<String, String> playList;
    public String url;

    /**
     * Lookup orders for playList: the first lists the highest resolution first with SOURCE last,
     * and the second puts SOURCE first.
     */
    String[] qualityOrder = new String[]{"1080P", "720P", "640P", "450P", "240P", "SOURCE"};
    String[] sourceFirstQualityOrder = new String[]{"SOURCE", "1080P", "720P", "640P", "450P", "240P"};

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationForMS() {
        // Minutes to milliseconds; 45 gives 2,700,000.
        return duration * 60 * 1000;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getIsForMobile() {
        return isForMobile;
    }

    public void setIsForMobile(int isForMobile) {
        this.isForMobile = isForMobile;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public long getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(long downloadNum) {
        this.downloadNum = downloadNum;
    }

    public Map<String, String> getPlayList() {
        // Creates and stores an empty map on demand, so this getter never returns null and entries
        // put into the result persist.
        if (playList == null) {
            playList = new HashMap<String, String>();
        }
        return playList;
    }

    public List<String> getPlayListByList() {
        List<String> lists = new ArrayList<String>();
        if (playList != null && playList.size() > 0) {
            // Expects the keys "1" to "n", where n is the map size; a missing key adds null, so
            // {"1":a, "3":b} gives [a, null].
            for (int i = 0; i < playList.size(); i++) {
                lists.add(playList.get(String.valueOf(i + 1)));
            }
        }
        return lists;
    }

    public void setPlayList(Map<String, String> playList) {
        this.playList = playList;
    }

    public String getVedioUrl() {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                return url;
            }
        }
        if (playList != null && playList.size() > 0) {
            // url is overwritten on each pass, so a failed search leaves it holding the last
            // lookup (the SOURCE entry or null) and returns "". A successful search leaves the
            // found link in url.
            url = null;
            for (int i = 0; i < qualityOrder.length; i++) {
                url = playList.get(qualityOrder[i]);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://")) {
                        return url;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取在线培训的视频地址（优先取SOURCE）
     *
     * @return
     */
    public String getOnlineTrainVedioUrl() {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                return url;
            }
        }
        if (playList != null && playList.size() > 0) {
            url = null;
            // Same search as getVedioUrl, but SOURCE is tried before any fixed resolution.
            for (int i = 0; i < sourceFirstQualityOrder.length; i++) {
                url = playList.get(sourceFirstQualityOrder[i]);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://")) {
                        return url;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 得到在线培训的PC端链接地址
     *
     * @return
     */
    public String getOnlineTrainWebUrl() {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                return url;
            }
        }
        if (playList != null && playList.size() > 0) {
            url = null;
            // Each pass reads the same "index" key, so only that entry decides the result.
            for (int i = 0; i < playList.size(); i++) {
                url = playList.get("index");
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://")) {
                        return url;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "TrainCourseInfoEntity [id=" + id + ", name=" + name
                + ", resourceid=" + resourceid + ", type=" + type
                + ", duration=" + duration + ", sortNo=" + sortNo
                + ", isForMobile=" + isForMobile + ", speaker=" + speaker
                + ", coverImg=" + coverImg + ", downloadNum=" + downloadNum
                + ", playList=" + playList + "]";
    }

    @Override
    public int compareTo(TrainCourseInfoEntity another) {
        // Orders ascending by sortNo; 2 against 5 gives -3, so the entry with sortNo 2 comes
        // first.
        return this.sortNo - another.sortNo;
    }

    public double getProgress() {
        double result = 0;
        if (duration > 0) {
            // Progress in milliseconds divided by the duration in milliseconds: 1,350,000 against
            // 45 minutes gives 0.5. A duration of zero or less returns 0.
            result = (double) progress / (duration * 60 * 1000);
        }
        // Caps the fraction at 1 when the recorded progress exceeds the duration.
        result = result > 1 ? 1 : result;// 做一个异常容错

        return result;
    }

}
