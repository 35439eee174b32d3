/*
 * Carries extension metadata for a stored resource and exposes its private fields through getters
 * only. Two getters derive values from the attributes map. getResolutionMinRate picks a play
 * address keyed by the first listed resolution. getFileName passes the "Filename" entry through
 * TcaFileUtil. getFileName returns "" when the map is null or the name comes back empty.
 */
package com.evlevio.myctu.tca.entity.file;

import com.evlevio.myctu.tca.utils.TcaFileUtil;
import com.inmovation.tools.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 摘要：拓展信息实体
 */
public class ExtensionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean shareable;
	private String creator;// * 创建者全局ID
	private String app_id;// * 资源所属的应用ID
	private String domain;// * 资源所属的域
	private Map<String, String> attributes;// 自定义属性,用于保存不同格式的附件地址，新添加文件名
	private long browse_count;// 浏览次数
	private long create_time;// 资源创建年份+月份+日期+小时+分钟的数字,用以排序
	private long play_count;// 播放次数

	public String fileSource="";
	public String attachmentUrl="";
	public String fileName="";

	public long getPlay_count() {
		return play_count;
	}

	public boolean isShareable() {
		return shareable;
	}

	public long getCreate_time() {
		return create_time;
	}

	public String getDomain() {
		return domain;
	}

	public String getApp_id() {
		return app_id;
	}
	
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public long getBrowse_count() {
		return browse_count;
	}
	
	public String getCreator() {
		return creator;
	}

	public String getResolutionMinRate() {
        String playAddr = "";
        String rateKey = "240P";
		if (attributes != null) {
			String resolution = attributes.get("resolution");
			if (resolution != null) {
				int len = resolution.length();
				String[] rates;
				if (len > 1) {
					// Strips the first and last characters, usually brackets, and splits on
					// commas. For example, "[480P,720P]" becomes "480P,720P", so rateKey is
					// "480P". A one-character value skips this step, so rateKey stays "240P".
					rates = resolution.substring(1, len - 1).split(",");
					if (rates.length > 0) {
						rateKey = rates[0];
					}
				}
				// Returns null when the map has no entry for rateKey. It returns "" only when
				// attributes or resolution is null.
				playAddr = attributes.get(rateKey);
			}
		}
        return playAddr;
    }

	// 返回附件文件名String
	public String getFileName(){
		String filaName = "";

		if (attributes != null) {
			String s = TcaFileUtil.getFileName(attributes.get("Filename"));
			if(!StringUtil.isEmpty(s)){
				filaName = s;
			}
		}

		return filaName;
	}
}
