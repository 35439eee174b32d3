package com.evlevio.myctu.tca.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.ui.fragment.TcaHomeFragment;
import com.evlevio.myctu.tca.ui.main.MainMineAddCircleActivity;
import com.evlevio.myctu.tca.ui.main.MainMineAddCommunityActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewClientHomeUtil extends WebViewClient {
	
	private TcaHomeFragment fragment;
	/**
	 * Stays null until setHtmlEventCallback is called, and while it is null the shuangbai and ad
	 * events are silently dropped.
	 */
	HtmlEventCallback htmlEventCallback;
	
	public WebViewClientHomeUtil(TcaHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MyLogUtil.i("WebViewClientHomeUtil","--url="+url);
		// When this check fails, control falls through to return true, so the WebView loads
		// nothing.
		if (ActivityUtil.isHasAvaliable(fragment.getActivity()))
		{
			//本地处理主页面跳转.
			if (url.startsWith("tca://home?"))
			{
				//解析出重要参数
				try {
					// Decoding first makes percent-encoded quotes matchable, e.g.
					// "id%3D%27circle%27" becomes "id='circle'". If decoding throws, the raw URL
					// is kept and parsing goes on.
					url = URLDecoder.decode(url,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				String id = getValue(url, "id");
				String app = getValue(url,"app");
				String link = getValue(url,"link");
				if (id!=null && id.equals("community")) {
					//跳转到选择社区页面 
					Intent intent = new Intent(fragment.getActivity(),MainMineAddCommunityActivity.class);		
					fragment.startActivity(intent);
				} else if (id!=null && id.equals("circle")) {
					//跳转到专业圈
					Intent intent = new Intent(fragment.getActivity(),MainMineAddCircleActivity.class);
					fragment.startActivity(intent);
				} else if (id!=null && id.equals("training")) {
					//跳转到培训
					Intent intent = new Intent(fragment.getActivity(),TrainNewMainActivity.class);
					fragment.startActivity(intent);				
				} else if (StringUtil.equals(id,"shuangbai")) {
					if(htmlEventCallback!=null){
						htmlEventCallback.onEvent(id,null);
					}
				}else if (StringUtil.equals(id,"ad")) {
					//广告点击事件,设置广告点击事件对象
					if(htmlEventCallback!=null){
						ICircleAdOptration option = new ICircleAdOptration(link);
						// A training-type ad starts its own intent instead of reaching the
						// callback. Any other ad is passed on with the app value as the key.
						if(option.isTrainType()){
							option.startIntent(fragment.getActivity());
						}else{
							htmlEventCallback.onEvent(app,option);
						}
					}
				}
			}else if(url.equals("mobileexam://exam")){
				ScreenManager.getInstance().toMobileExam(fragment.getActivity());
			} else if(url.equals("newkc://mkca")){
				OpenAppHelper.openUrlByBrowser(url, fragment.getActivity(), "com.evlevio.myctu.mkca",
						"com.evlevio.myctu.mkca.LoginActivity",
						"http://m.training-portal.example/mindexYZ.html");
			}else{
				// Only URLs matching no branch reach the default handling, and every handled link
				// returns true.
				return super.shouldOverrideUrlLoading(view,url);
			}
		}
		return true;
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
	
	private String getValue(String params,String name)
	{
		// Expects values in single quotes, e.g. name "id" on "id='ad'" yields "ad". The first
		// match anywhere in the string wins.
		String pat1Str = name+"='([^']*)'";
		Pattern pat = Pattern.compile(pat1Str);
		Matcher matcher = pat.matcher(params);
		if (matcher.find()) {
			return matcher.group(1);
		}
		// A missing parameter gives null, which callers guard against with null checks or
		// StringUtil.equals.
		return null;
	}
	
	public void setHtmlEventCallback(HtmlEventCallback htmlEventCallback) {
		this.htmlEventCallback = htmlEventCallback;
	}
	
	public interface HtmlEventCallback{
		/**
		 * 
		 * @param key 事件标识: shuangbai, 或广告链接中的 app 参数
		 * @param param 广告操作对象, 可为 null
		 */
		void onEvent(String key,ICircleAdOptration param);
	}

}
