/*
 * Describes a local video file by title, path, duration and size, formats the duration, builds a
 * thumbnail on demand and checks the recording limits.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.evlevio.myctu.tca.utils.DateUtil;

import java.io.File;
import java.io.Serializable;

public class VideoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	String title;
	String path;
	Bitmap bitmap;
	long duration;
	long size;
	public long getSize() {
		return size;
	}
	public String getDuration() {
		return DateUtil.getHourMinutesSecond(duration);
	}
	public VideoEntity(String title,String path,long duration,long size){
		this.title = title;
		this.path = path;
		this.duration = duration;
		this.size = size;
	}
	public String getTitle() {
		return title;
	}
	public String getPath() {
		return path;
	}
	public Bitmap getBitmap() {
		// Decodes a new MINI_KIND thumbnail from the file on every call; the platform returns null
		// when it cannot.
		return ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);
	}
	
	/**
	 * 录像时间是否小于5秒，视频是否大于50M
	 * @return
	 */
	public boolean isGreateMaxValue(){
		// Reads the size from the file at call time, not from the size field, and a missing file
		// reads as 0. The limit 5.24288E07 equals 50 × 1024 × 1024 = 52,428,800 bytes.
		double size = new File(path).length();
		if(this.duration < 5000L || size > 5.24288E07){
			return true;
		}
		return false;
	}
}
