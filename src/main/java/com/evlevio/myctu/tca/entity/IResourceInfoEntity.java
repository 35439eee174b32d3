/*
 * Resource-upload payload that exposes its stored fields through getters; isValidUrl reports
 * whether the extension carries a resolution min rate.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.file.ExtensionInfo;
import com.evlevio.myctu.tca.entity.file.MetaInfo;
import com.evlevio.myctu.tca.entity.file.StorageInfo;
import com.inmovation.tools.StringUtil;

import java.io.Serializable;

/**
 * 资源上传 接口实体
 * 
 */
public class IResourceInfoEntity extends MBMessageBodyPayload implements Serializable
{
    /**
     * <p>
     * Field serialVersionUID
     * </p>
     */
    private static final long serialVersionUID = 1L;

    /**
     * Read through getId.
     */
    private String _id;

    private boolean delete;

    private String directory;

    private MetaInfo meta;

    private StorageInfo storage;

    public ExtensionInfo extension;

    public String getId()
    {
        return _id;
    }

    public boolean isDelete()
    {
        return delete;
    }

    public String getDirectory()
    {
        return directory;
    }

    public MetaInfo getMeta()
    {
        return meta;
    }

    public StorageInfo getStorage()
    {
        return storage;
    }

    public ExtensionInfo getExtension()
    {
        return extension;
    }
    
	public boolean isValidUrl() {

		// A null extension gives false before the rate is read, and an empty rate, as judged by
		// StringUtil.isEmpty, also gives false.
		return extension != null && !StringUtil.isEmpty(extension.getResolutionMinRate());
	}
}
