/*
 * Course resource in a training class. It keeps the raw server fields and offers display getters
 * that put "--" or "" in place of empty values. The type is turned into a Chinese label by keyword
 * matching, and the image address is built from a size-fixed URL template.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 培训班课程
 * TrainCourseEntity
 */
public class TrainCourseEntity implements Serializable{

	
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	public String id;       
	/**
	 * 名字
	 */
	public String title;  
	/**
	 * 描述
	 */
	public String description;  
	/**
	 * 图片地址
	 */
	public String imageUrl;  
	/**
	 * type
	 *video 视频   
	 *course 课程
	 *subject 专题
	 *document 文档   
	 *case案例
	 *community 社区分档 
	 */
	public String type;
	/**
	 * 视频地址
	 */
	public String videoUrl;
	
	/**
	 * 作业状态
	 */
	public String status;
	/**
	 * 字段类型（课程：0必修/1选修）
	 */
	public String stuType;
	/**
	 * 字段ID（课程）
	 */
	public String courseId;
	
	/**
	 * Parallel arrays: the keyword at index i maps to TYPE[i], so both must keep the same length
	 * and order.
	 */
	private String[] typeKeywords = {"video", "course", "subject", "doc", "case", "community"};
	private String[] TYPE = {"视频", "课程", "专题", "文档", "案例", "社区分档"};
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getType() {
		if (!TextUtils.isEmpty(type)) {
			// Lowercases the type, then matches substrings in array order, so the first match
			// wins; "DOCUMENT" becomes "document", contains "doc" and gives 文档. An unmatched type
			// is returned as it is.
			String temp = type.toLowerCase(Locale.getDefault());
			for (int i = 0; i < typeKeywords.length; i++) {
				if (temp.contains(typeKeywords[i])) {
					return TYPE[i];
				}
			}
			return type;
		}
		return "--";
	}
	
	public boolean isCourse(){
		// Needs an exact uppercase match, unlike getType, and type must not be null.
		return type.equals("COURSE");
	}
	
	public boolean isCaseOrdoc(){
		return (type.equals("DOCUMENT") || type.equals("CASE"));
	}
	
	public String getTitle() {
		return TextUtils.isEmpty(title) ? "--" : title;
	}
	
	public String getDescription() {                                     
		return TextUtils.isEmpty(description) ? "" : description;  
	}
	
	public String getOnlyImageUrl(){
		return imageUrl;
	}
	private String base_url = "http://proxy.resource.example/player/img/open/%s/resolution/200x150" ;
	public String getImageUrl() {
		// Returns "" when stuType is empty; otherwise imageUrl is put into the %s of base_url.
		return TextUtils.isEmpty(stuType) ? "" : String.format(base_url, imageUrl);
	}
	
	public String getCourseId() {
		return courseId;
	}
	
	public String getStuType() {
		// After trimming, "0" maps to 必修 and any other non-empty value to 选修; an empty value gives
		// "--".
		return TextUtils.isEmpty(stuType)?"--":(TextUtils.equals("0",stuType.trim())?"必修":"选修");
	}
	
	
    
}
