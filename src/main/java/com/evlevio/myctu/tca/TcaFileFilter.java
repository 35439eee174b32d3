package com.evlevio.myctu.tca;

import com.evlevio.myctu.tca.utils.TcaFileUtil;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists the entries of a directory that can be attached: visible folders and the document, audio
 * and video files TcaFileUtil accepts.
 */
public class TcaFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		if (file.isHidden()) {
			return false;
		}
		if (file.isDirectory()) {
			return true;
		}
		return TcaFileUtil.isAcceptFile(file);
	}

	/**
	 * Returns null when path is null, is not a directory or cannot be read.
	 */
	public File[] getFiles(String path) {
		if (path == null) {
			return null;
		}
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return null;
		}
		return dir.listFiles(this);
	}
}
