/*
 * Paged list of topic comments with the same shape as the article version. page holds the paging
 * info, items holds the entries, and size() treats a null list as 0.
 */
package com.evlevio.myctu.tca.entity.mine;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.io.Serializable;
import java.util.List;

public class MJCommentTopicEntity extends MBMessageBodyPayload implements
        Serializable {
    private static final long serialVersionUID = 1L;

    public IPageEntity page;
    public List<CommentTopicEntity> items;

    public int size(){
    	return items==null?0:items.size();
    }
    
}
