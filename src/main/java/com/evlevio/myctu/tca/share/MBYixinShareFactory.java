package com.evlevio.myctu.tca.share;

import android.content.Context;
import android.text.TextUtils;

import com.jaltebex.share.yixin.YixinShareFactory;

/**
 * Yixin sharing that remembers which subscription article is being shared, so the result screen
 * can tell of it.
 */
public class MBYixinShareFactory extends YixinShareFactory {

	private String articleId;

	public MBYixinShareFactory(Context context) {
		super(context);
	}

	public boolean hasArticalId() {
		return !TextUtils.isEmpty(articleId);
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void clearArticle() {
		articleId = null;
	}
}
