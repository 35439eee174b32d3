/*
 * Describes a local file or folder for listing and passes it between Android components as a
 * Parcelable. The File constructor picks an icon resource and strips any prefix before an "@" from
 * the name. It then counts a folder's direct subfolders and files through TcaFileFilter and stores
 * their total as the child count. Only the icon id, length, name and path travel through a Parcel,
 * and equality depends on the path alone.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaFileFilter;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.inmovation.tools.Util;
import com.inmovation.tools.file.WFile;

import java.io.File;

/**
 * 获取本地文件信息实体
 */
public class FileParameterEntity extends WFile implements Parcelable {
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Selection, the ismax flag, the
	 * download flag and the folder counts are not carried, so they come back as false, false, true
	 * and 0.
	 */
	public static final Parcelable.Creator<FileParameterEntity> CREATOR = new Parcelable.Creator<FileParameterEntity>() {

		public FileParameterEntity createFromParcel(Parcel source) {
			FileParameterEntity file = new FileParameterEntity();
			file.resid = source.readInt();
			file.setLength(source.readLong());
			file.setFilename(source.readString());
			file.setFilepath(source.readString());
			return file;

		}

		public FileParameterEntity[] newArray(int size) {
			return new FileParameterEntity[size];
		}

	};
	private int resid;
	private boolean isSelected = false;
	private boolean ismax = false;
	private boolean isDownLoadFile = true;
	private int directorynums;// 文件夹内包含的文件夹数量
	private int filenums;// 文件夹内包含的文件数量

	public boolean getisDownLoadFile() {
		return isDownLoadFile;
	}

	public void setDownLoadFile(boolean isDownLoadFile) {
		this.isDownLoadFile = isDownLoadFile;
	}

	public FileParameterEntity() {

	}

	public FileParameterEntity(File file) {
		super(file);
		if (isDirectory()) {
			setResid(R.drawable.fileicon);
		} else {
			setResid(ToolUtil.getFilesIcon(file.getName()));
		}

		// ------------------解析服务器上传的本地文件的文件名称------------------//
		String filename = getFilename();
		int index = filename.indexOf("@");
		if (index > 0) {
			String name = filename.substring(index + 1, filename.length());
			setFilename(name);
		}
		// ------------------解析服务器上传的本地文件的文件名称------------------//
		setDownLoadFile(true);
		TcaFileFilter filter = new TcaFileFilter();
		File[] files = filter.getFiles(getFilepath());
		// A null result from getFiles leaves both counts at zero, so the child count becomes 0.
		if (null != files) {
			for (File f : files) {
				if (f.isDirectory()) {
					directorynums++;
				} else {
					filenums++;
				}
			}
		}
		setChildCount(directorynums + filenums);
	}

	public int getDirectorynums() {
		return directorynums;
	}

	public void setDirectorynums(int directorynums) {
		this.directorynums = directorynums;
	}

	public int getFilenums() {
		return filenums;
	}

	public void setFilenums(int filenums) {
		this.filenums = filenums;
	}

	public String getFilesize() {
		return Util.getFileSize(getLength());
	}

	public File getFile() {
		return new File(getFilepath());
	}

	public boolean isIsmax() {
		return ismax;
	}

	public void setIsmax(boolean ismax) {
		this.ismax = ismax;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && (o instanceof FileParameterEntity)) {
			FileParameterEntity file = (FileParameterEntity) o;
			// Two entities match only when both paths are non-null and equal; two null paths are
			// unequal.
			if (null != getFilepath() && null != file.getFilepath() && getFilepath().equals(file.getFilepath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must stay in step with createFromParcel: int, long, then the two
		// strings.
		dest.writeInt(resid);
		dest.writeLong(getLength());
		dest.writeString(getFilename());
		dest.writeString(getFilepath());

	}

}
