/*
 * Describes one attachment (picture, voice, document, video or text) by id, type string, URL, name
 * and size. Its desc field means different things by type: a number for voice, and "width_height"
 * for pictures. The constructors fill these per source, and new attachments get a random UUID id.
 * desc drives thumbnail sizing through getThrumbImageWH, which getThrumbImageUrl and
 * getTcaImageParamsWH build on. Local file names join resourceId and fileName. As a Parcelable it
 * carries only id, type, URL and desc.
 */
package com.evlevio.myctu.tca.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.entity.circle.VideoEntity;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.utils.LogUtil;
import com.evlevio.myctu.tca.utils.TcaFileUtil;
import com.inmovation.tools.Util;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class IAttachmentEntity implements Serializable, BaseEntity, Parcelable
{

	public static final String TAG = "IAttachmentEntity";

	private static final long serialVersionUID = 8685537726071150062L;

	public String resourceId;// 附件主键
	private String attachmentType;// 附件类型
	public String attachmentUrl;// 附件保存地址
	public String fileName;// 附件名称
	public String fileSuffix;// 附件后缀
	private String desc;// 附件描述
	private double fileSize; //文件大小
	public boolean isUploadSuccess = false;// 附件是否上传成功
	
	public static final String ATTACH_VIDEO_189 = "video_189";
	public static final String ATTACH_VOICE = "audio";
	public static final String ATTACH_PICTURE = "image";
	public static final String ATTACH_VIDEO = "video";
	public static final String ATTACH_TXT = "text";
	public static final String ATTACH_DOC = "doc";
	public static final String ATTACH_OTHER = "other";

	public String fileSource; //文件来源 cmcc=1；189=null或"";
	
	private int clickCount;

	public IAttachmentEntity()
	{

	}
	public IAttachmentEntity(String resourceId, String attachmentType, String attachmentUrl, String desc, String fileSuffix, String fileName)
	{
		super();
		this.resourceId = resourceId;
		this.attachmentType = attachmentType;
		this.attachmentUrl = attachmentUrl;
		this.desc = desc;
		this.fileName = fileName;
		this.fileSuffix = fileSuffix;
	}

	/**
	 * Voice attachment: the long is kept as text in desc and read back by getVoiceTimeByDesc.
	 */
	public IAttachmentEntity(String attachUrl, long attachDesc)
	{
		super();
		this.resourceId = UUID.randomUUID().toString();
		this.attachmentType = ATTACH_VOICE;
		this.attachmentUrl = attachUrl;
		this.desc = attachDesc + "";
	}

	/**
	 * Picture attachment: desc becomes "width_height", so 800 and 600 give "800_600", which
	 * getThrumbImageWH parses later.
	 */
	public IAttachmentEntity(String pictrueUrl, int width, int height)
	{
		super();
		this.resourceId = UUID.randomUUID().toString();
		this.attachmentType = ATTACH_PICTURE;
		this.attachmentUrl = pictrueUrl;
		this.desc = width + "_" + height;
	}
	
	public IAttachmentEntity(VideoEntity videoEntity)
	{
		super();
		this.resourceId = UUID.randomUUID().toString();
		this.attachmentType = ATTACH_VIDEO_189;
		this.attachmentUrl = videoEntity.getPath();
		this.fileName = videoEntity.getTitle();
		this.fileSize = videoEntity.getSize();
	}

	public IAttachmentEntity(String filename, int t)
	{
		super();
		this.resourceId = UUID.randomUUID().toString();
		this.attachmentType = ATTACH_TXT;
		this.fileName = filename;
	}

	public IAttachmentEntity(FileParameterEntity fileParameterEntity)
	{
		this.resourceId = UUID.randomUUID().toString();
		this.fileName = fileParameterEntity.getFilename();
		this.fileSize = fileParameterEntity.getLength();
		this.attachmentUrl = fileParameterEntity.getFilepath();
		File file = fileParameterEntity.getFile();

		// Starts as doc, and the checks below run in turn with a later match winning. A file that
		// tests as both audio and video therefore ends as video.
		this.attachmentType = ATTACH_DOC;

		if (TcaFileUtil.isDoc(file))
		{
			this.attachmentType = ATTACH_DOC;
		}

		if(TcaFileUtil.isAudio(file))
		{
			this.attachmentType = ATTACH_VOICE;
		}

		if(TcaFileUtil.isVideo(file))
		{
			this.attachmentType = ATTACH_VIDEO;
		}
	}

	/**
	 * Maps the type to a numeric code: image gives 6, doc gives 4 and audio gives 0. Every other
	 * type also gives 0.
	 */
	public int getResourceType(){
		int resouce_type = 0;
		if (attachmentType.equals(ATTACH_PICTURE)) {
			resouce_type = 6;
		} else if (attachmentType.equals(ATTACH_DOC)) {
			resouce_type = 4;
		} else if (attachmentType.equals(ATTACH_VOICE)) {
			resouce_type = 0;
		}
		return resouce_type;
	}

	/*** 附件类型类型 */
	public String getAttachmentType()
	{
		return attachmentType == null ? "" : attachmentType;
	}


	public String getAttachmentSize()
	{
		return Util.getFileSize(fileSize);
	}

	/** * 附件主键 */
	public String getResourceId()
	{
		return resourceId;
	}

	public void setResourceId(String resourceId)
	{
		this.resourceId = resourceId;
	}

	/** * 附件保存地址 */
	public String getAttachmentUrl()
	{
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl)
	{
		this.attachmentUrl = attachmentUrl;
	}

	/** * 附件名称 */
	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public boolean isUploadSuccess()
	{
		return isUploadSuccess;
	}

	public void setUploadSuccess(boolean isUploadSuccess)
	{
		this.isUploadSuccess = isUploadSuccess;
	}

	public void setAttachmentSize(long size)
	{
		fileSize = size;
	}

	public double getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(double fileSize)
	{
		this.fileSize = fileSize;
	}

	public long getVoiceTimeByDesc()
	{
		try
		{
			// Returns desc as a number when it is all digits, so "15" gives 15. Non-digit text
			// gives 0. A digit string too long for a long throws, is logged, and also gives 0.
			if (desc != null && TextUtils.isDigitsOnly(desc))
				return Long.valueOf(desc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e(TAG, "getVoiceTimeByDesc", e);
		}
		return 0;
	}

	public String getDesc()
	{
		return desc;
	}

	/** * 附件类型类型 */
	public void setAttachmentType(String attachmentType)
	{
		this.attachmentType = attachmentType;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public ITcaImage getThrumbImageUrl(String userId, int maxWH)
	{

		// Thumbnail request sized by getThrumbImageWH; its local id is resourceId, the value
		// getThrumbImageSaveLocal returns.
		int[] wh = getThrumbImageWH(maxWH);

		ITcaImage image = new ITcaImage();

		image.setImage(resourceId, userId, wh[0], wh[1]);

		image.setId(getThrumbImageSaveLocal());// 设置本地保存的缩略图名称

		return image;
	}

	public ITcaLargetImage getLargetImage(Context context)
	{
		ITcaLargetImage image;
		
		// 文件新建了一张图片 没有下载
		if("1".equals(fileSource) || resourceId.contains("."))
		{
			// Taken when fileSource is "1" or resourceId contains a dot: the image comes from
			// attachmentUrl and is flagged with fileSource 1. Otherwise OpenImageHelper builds its
			// URL from resourceId. In both cases the large copy is named resourceId plus "big".
			image = new ITcaLargetImage(attachmentUrl, resourceId, resourceId + "big");

			image.fileSource = 1;
		}else{
			image = new ITcaLargetImage(OpenImageHelper.getUrl(resourceId, context), resourceId, resourceId + "big");
		}
		


		return image;
	}

	public int[] getTcaImageParamsWH(int maxWH)
	{
		// Fits the height within maxWH and then enforces minimums. Example: desc "100_1000" with
		// maxWH 200 gives 200x2000 from getThrumbImageWH. The height is over 200, so the width
		// becomes 200*200/2000 = 20 and the height 200. The width, being under 50, is then raised
		// to 100. A height under 50 is raised to 50.
		int[] wh = getThrumbImageWH(maxWH);

		int maxHeight = maxWH;
		int h = wh[1];
		int w = wh[0];

		if (h > maxHeight)
		{

			w = w * maxHeight / h;
			h = maxHeight;
			wh[0] = w;
			wh[1] = h;
		}
		if (wh[0] < 50)
			wh[0] = 100;
		if (wh[1] < 50)
			wh[1] = 50;
		return wh;
	}

	// 获取图缩略图片的宽高
	private int[] getThrumbImageWH(int maxWH)
	{
		// Keeps the width at maxWH and scales the height by the stored ratio. Example: desc
		// "800_600" with maxWH 300 gives a height of 600*300/800 = 225, so the result is {300,
		// 225}. An empty desc or non-numeric parts fall back to a 4:3 height from
		// getImageHeightBy. A desc that does not split into exactly two parts leaves {0, 0}.
		int[] wh = new int[2];
		if (TextUtils.isEmpty(desc))
		{
			wh[0] = maxWH;
			wh[1] = getImageHeightBy(maxWH);
		}
		else
		{
			try
			{
				String[] strs = desc.split("_");
				if (strs != null && strs.length == 2)
				{
					wh[0] = Integer.valueOf(strs[0]);
					wh[1] = Integer.valueOf(strs[1]);
					// The 1d factor makes the division floating point before the cast, so the
					// ratio is not cut to a whole number first.
					wh[1] = (int) (wh[1] * maxWH * 1d / wh[0]);
					wh[0] = maxWH;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				wh[0] = maxWH;
				wh[1] = getImageHeightBy(maxWH);
			}

			LogUtil.d(TAG, "getThrumbImageWH:width=" + maxWH + " w=" + wh[0] + " h=" + wh[1]);
		}

		return wh;
	}

	// 获取原图片的地址
	public String getImageUrl()
	{

		return attachmentUrl;
	}

	// 本地保存的缩略图名称
	private String getThrumbImageSaveLocal()
	{
		return resourceId;
	}

	/**
	 * 返回附件保存
	 */
	public String getAttachmentNameLocal()
	{
		return resourceId + "@" + fileName;
	}

	/** 返回附件绝对路径 */
	public String getAttachmentPathLocal()
	{
		return FileHelper.getDownloadPath() + "/" + getAttachmentNameLocal();
	}

	public int getImageHeightBy(int maxW)
	{
		// Height at 3/4 of the width, so 400 gives 300.
		return (int) (maxW * 3 * 1.0 / 4);
	}

	@Override
	public String toString()
	{
		return "IAttachmentEntity [resourceId=" + resourceId + ", attachmentType=" + attachmentType + ", attachmentUrl=" + attachmentUrl + ", fileName="
				+ fileName + ", desc=" + desc + "]";
	}

	public static String getTag()
	{
		return TAG;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public static String getAttachVoice()
	{
		return ATTACH_VOICE;
	}

	public static String getAttachPicture()
	{
		return ATTACH_PICTURE;
	}

	public static String getAttachVideo()
	{
		return ATTACH_VIDEO;
	}

	public static String getAttachTxt()
	{
		return ATTACH_TXT;
	}

	public static String getAttachDoc()
	{
		return ATTACH_DOC;
	}

	public static String getAttachOther()
	{
		return ATTACH_OTHER;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// createFromParcel reads these four strings in this same order, so the two must change
		// together. fileName, fileSuffix, fileSize, fileSource, isUploadSuccess and clickCount are
		// not carried, and they come back as defaults.
		dest.writeString(resourceId);
		dest.writeString(attachmentType);
		dest.writeString(attachmentUrl);
		dest.writeString(desc);
	}

	public static final Parcelable.Creator<IAttachmentEntity> CREATOR = new Parcelable.Creator<IAttachmentEntity>()
	{
		@Override
		public IAttachmentEntity createFromParcel(Parcel source)
		{
			IAttachmentEntity entity = new IAttachmentEntity();
			entity.setResourceId(source.readString());
			entity.setAttachmentType(source.readString());
			entity.setAttachmentUrl(source.readString());
			entity.setDesc(source.readString());
			return entity;
		}

		@Override
		public IAttachmentEntity[] newArray(int size)
		{
			return new IAttachmentEntity[size];
		}
	};

	public static Parcelable.Creator<IAttachmentEntity> getCreator()
	{
		return CREATOR;
	}

	/**
	 * 从list删除一个附件 (通过附件url)
	 * 
	 * @param attachments
	 * @param info
	 */
	public static void deleteAttachmentByUrl(List<IAttachmentEntity> attachments, IAttachmentEntity info)
	{
		if (attachments == null || info == null)
			return;

		Iterator<IAttachmentEntity> iterator = attachments.iterator();
		while (iterator.hasNext())
		{
			IAttachmentEntity attachment = iterator.next();
			// Removes only the first entry whose URL equals info's. Returning right after
			// list.remove keeps the iterator from advancing over a changed list, which would throw
			// ConcurrentModificationException. Entries with a null URL never match.
			if (attachment.attachmentUrl != null && attachment.attachmentUrl.equals(info.attachmentUrl))
			{
				attachments.remove(attachment);
				return;
			}
		}
	}
}
