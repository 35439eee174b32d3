/*
 * Decides by lowercased file-name suffix and byte size whether a file is an accepted document,
 * video or audio upload.
 */
package com.evlevio.myctu.tca.utils;

import java.io.File;

public class TcaFileUtil {
	/**
	 * Suffixes are matched with endsWith after lowercasing, so "Talk.MP4" counts as video.
	 */
	static String[] docfile = new String[]{".pdf",".doc",".docx",".ppt",".pptx",".xls",".xlsx"},
			audiofile = new String[]{".mp3"},
			videofile = new String[]{".mp4",".3gp"};
	public static boolean isAcceptFile(File file){
		return isDoc(file) || isVideo(file) || isAudio(file);
	}
	
	public static boolean isDoc(File file){
		String fileName = file.getName().toLowerCase();
		boolean b = false;
		for(String filter : docfile){
			b = b | fileName.endsWith(filter);
		}
		// 15*1024*1024 is 15,728,640 bytes; a matching document over that is rejected, while video
		// allows 50*1024*1024, which is 52,428,800.
		if(b && file.length() > 15*1024*1024){
			b = false;
		}
		return b;
	}
	
	public static boolean isVideo(File file){
		String fileName = file.getName().toLowerCase();
		boolean b = false;
		for(String filter : videofile){
			b = b | fileName.endsWith(filter);
		}
		if(b && file.length() > 50*1024*1024){
			b = false;
		}
		return b;
	}
	
	public static boolean isAudio(File file){
		String fileName = file.getName().toLowerCase();
		boolean b = false;
		for(String filter : audiofile){
			b = b | fileName.endsWith(filter);
		}
		if(b && file.length() > 15*1024*1024){
			b = false;
		}
		return b;
	}
	
	/**
	 * Strips only the last extension: "a.b.pdf" gives "a.b", and a name without a dot comes back
	 * whole.
	 */
	public static String getFileName(String fullName){
		int lastDot = fullName.lastIndexOf(".");
		if(lastDot == -1){
			lastDot = fullName.length();
		}
		return fullName.substring(0, lastDot);
	}
}
