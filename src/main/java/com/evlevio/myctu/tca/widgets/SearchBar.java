/*
 * A search box built from the contact_search_bar layout: an EditText, a clear button and an action
 * button. Each text change goes through SearchTextWatcher. It notifies the OnChangedListener,
 * shows the clear button only for non-empty text, and sets the search status, which also picks the
 * action button's label. The clear button sets empty text, so it returns to the cancel state by
 * the same path. Editor actions pass their action id to OnKeyWordsListener.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.myinterface.OnChangedListener;

/**
 * 可自定义的搜索框
 */
public class SearchBar extends LinearLayout {
	private EditText search_bar_et;
	private ImageButton search_clear_bt;
	private Button search_more_btn;
	/**
	 * True while the field holds text; setSearchStatus keeps it matched with the action button's
	 * label.
	 */
	boolean isSearchStatus =false;
	
	private OnChangedListener listener;
	private Context context;

	public SearchBar(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		View localView = inflate(context, R.layout.contact_search_bar, this);
		search_bar_et = (EditText) localView.findViewById(R.id.search_bar_et);
		search_clear_bt = (ImageButton) localView
				.findViewById(R.id.search_clear_bt);
		search_more_btn = (Button)localView
				.findViewById(R.id.search_more_btn);
		
		search_bar_et.addTextChangedListener(new SearchTextWatcher(this));
		// "X" button's onclick;
		search_clear_bt.setOnClickListener(new SearchClearClick(this));
		
		search_bar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(onKeyWordsListener!=null){
					onKeyWordsListener.searchKeyWord(actionId);
				}
				// Returning false lets the EditText still apply its default handling of the
				// action.
				return false;
			}
		});	
		// Sets the label and status for an empty field at start. The clear button's first
		// visibility comes from the layout.
		setSearchStatus(false);
	}

	OnKeyWordsListener onKeyWordsListener;

	public void setOnKeyWordsListener(OnKeyWordsListener onKeyWordsListener) {
		this.onKeyWordsListener = onKeyWordsListener;
	}

	protected void setEditText(String text) {
		search_bar_et.setText(text);
	}

	/**
	 * when EditText is changed,the "X" Button 's visibility will be changed.
	 */
	protected final void setVisibilityWithClearBtn(int visiable) {
		search_clear_bt.setVisibility(visiable);
	}

	/**
	 * @return EditText's content
	 */
	public final String getSearchContent() {
		return search_bar_et.getText().toString();
	}
	
	/**
	 * Only makes the action button visible; nothing in this class hides it again.
	 */
	public final void showSearchBtn(){
		search_more_btn.setVisibility(View.VISIBLE);
	}
	public final void setSearchMoreBtnClickListener(OnClickListener listener){
		search_more_btn.setOnClickListener(listener);
	}

	/**
	 * EditText'sContent change listen it;
	 */
	public final void setOnTextChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * EditText's Hint
	 */
	public final void setHint(int resId) {
		search_bar_et.setHint(resId);
	}

	/**
	 * 通知内容改变
	 */
	protected final void notif(String text) {
		// Listeners are optional; with none set, text changes only update the buttons.
		if (listener != null)
			listener.onChanged(text);
	}

	class SearchTextWatcher implements android.text.TextWatcher {
		SearchBar searchbar;

		public SearchTextWatcher(SearchBar searchbar) {
			this.searchbar = searchbar;
		}

		/**
		 * The listener is notified before the buttons change. For example, typing "a" shows the
		 * clear button and sets status true with the search label; deleting it hides the button
		 * and sets false with the cancel label.
		 */
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			searchbar.notif(s.toString());
			if (s.toString().length() > 0) {
				setVisibilityWithClearBtn(View.VISIBLE);
				setSearchStatus(true);
			} else {
				setVisibilityWithClearBtn(View.GONE);
				setSearchStatus(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int arg2,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	}

	class SearchClearClick implements OnClickListener {
		SearchBar searchbar;

		public SearchClearClick(SearchBar searchbar) {
			this.searchbar = searchbar;
		}

		public void onClick(View v) {
			// Setting empty text fires onTextChanged, so listeners get "" and the cancel state
			// returns without a separate step.
			searchbar.setEditText("");
		}
	}

	public interface OnKeyWordsListener {
		public void searchKeyWord(int actionId);
	}
	
	/**
	 * 设置搜索的状态
	 * @param status
	 */
	private void setSearchStatus(boolean status){
		// The search label is shown when status is true, the cancel label when false.
		if (status)
			search_more_btn.setText("搜索");
		else
			search_more_btn.setText("取消");
		isSearchStatus = status;
	}
	
	public boolean isSearchStatus(){
		return isSearchStatus;
	}
	
}
