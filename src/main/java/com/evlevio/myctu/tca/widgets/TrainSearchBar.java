/*
 * Wraps a text field with a clear button, a text button and a second button whose label switches
 * between search and cancel wording. Each edit passes the full text to the OnChangedListener.
 * Non-empty text shows the clear and text buttons, and empty text hides them. Either case sets the
 * search status flag, which also picks the second button's label. The editor action key is
 * forwarded to OnKeyWordsListener, and tapping the surrounding area focuses the field and asks for
 * the soft keyboard.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.myinterface.OnChangedListener;

public class TrainSearchBar extends LinearLayout {
	private EditText search_bar_et;
	private ImageButton search_clear_bt;
	private TextView search_tv_btn;
	private OnChangedListener listener;
	private Context context;
	private Button search_more_btn;
	OnKeyWordsListener onKeyWordsListener;
	/**
	 * True while the field holds any text.
	 */
	boolean isSearchStatus = false;
	public TrainSearchBar(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public TrainSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context ctx) {
		View rootView = View.inflate(ctx, R.layout.train_search_bar, this);
		this.search_bar_et = ((EditText) rootView
				.findViewById(R.id.search_bar_et));
		this.search_clear_bt = ((ImageButton) rootView
				.findViewById(R.id.search_clear_bt));
		this.search_tv_btn = ((TextView) rootView
				.findViewById(R.id.search_tv_btn));
		this.search_more_btn = (Button) rootView
				.findViewById(R.id.search_more_btn);
		// Both constructors reach this wiring through initView.
		this.search_bar_et.addTextChangedListener(new SearchTextWatcher(this));
		this.search_clear_bt.setOnClickListener(new SearchClearClick(this));
		this.search_bar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true marks the editor action as handled; with no listener, false lets
				// the default handling run.
				boolean result = false;
				if(onKeyWordsListener != null){
					onKeyWordsListener.searchKeyWord(actionId,event);
					result = true;
				}else{
					result = false;
				}
				return result;
			}
		});
		
		rootView.findViewById(R.id.search_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Focus flags are set before requestFocus, because requestFocus fails on a view
				// that is not focusable.
				search_bar_et.setFocusable(true);
				search_bar_et.setFocusableInTouchMode(true);
				search_bar_et.requestFocus();
				InputMethodManager inputManager =
						(InputMethodManager) search_bar_et.getContext()  
						.getSystemService(Context.INPUT_METHOD_SERVICE);  
						// Flag 0 requests the keyboard with no extra options.
						inputManager.showSoftInput(search_bar_et, 0); 
			}
		});
		
		// Starts in the empty state, so the second button shows the cancel label.
		setSearchStatus(false);
	}

	public void setOnKeyWordsListener(OnKeyWordsListener onKeyWordsListener){
		this.onKeyWordsListener = onKeyWordsListener;
	}
	
	protected void setEditText(String s) {
		this.search_bar_et.setText(s);
	}

	/**
	 * The clear button and the text button always share one visibility.
	 */
	protected final void setVisibilityWithClearBtn(int visibility) {
		this.search_clear_bt.setVisibility(visibility);
		this.search_tv_btn.setVisibility(visibility);
	}

	public final String getSearchContent() {
		return this.search_bar_et.getText().toString();
	}

	public final void showSearchBtn() {
		this.search_more_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Attaches to search_tv_btn, the button that is shown only while there is text.
	 */
	public final void setSearchMoreBtnClickListener(View.OnClickListener clickListener) {
		this.search_tv_btn.setOnClickListener(clickListener);
	}

	public final void setOnTextChangedListener(OnChangedListener changedListener) {
		this.listener = changedListener;
	}

	public final void setHint(int resId) {
		this.search_bar_et.setHint(resId);
	}

	/**
	 * Does nothing while no listener is set.
	 */
	protected final void notif(String text) {
		if (this.listener != null)
			this.listener.onChanged(text);
	}

	class SearchClearClick implements View.OnClickListener {
		TrainSearchBar searchbar;

		public SearchClearClick(TrainSearchBar searchBar) {
			this.searchbar = searchBar;
		}

		public void onClick(View v) {
			// Setting empty text fires onTextChanged, which hides the buttons and resets the
			// status.
			this.searchbar.setEditText("");
		}
	}

	class SearchTextWatcher implements TextWatcher {
		TrainSearchBar searchbar;

		public SearchTextWatcher(TrainSearchBar searchBar) {
			this.searchbar = searchBar;
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s,
				int start, int before, int count) {
			// The listener is notified before the visibility update, on every change including
			// programmatic setText.
			this.searchbar.notif(s.toString());
			if (s.toString().length() > 0) {
				TrainSearchBar.this.setVisibilityWithClearBtn(View.VISIBLE);
				TrainSearchBar.this.setSearchStatus(true);
			}
			else {
				TrainSearchBar.this.setVisibilityWithClearBtn(View.GONE);
				TrainSearchBar.this.setSearchStatus(false);
			}
		}
	}
	
	/**
	 * 监听键盘点击事件
	 *
	 */
	public interface OnKeyWordsListener{
		void searchKeyWord(int actionId,KeyEvent event);
		
	}
	
	/**
	 * Keeps the button label and the flag in step.
	 */
	private void setSearchStatus(boolean status){
		if(status){
			search_more_btn.setText("搜索");
		}else{
			search_more_btn.setText("取消");
		}
		this.isSearchStatus = status;
	}
	
	public boolean isSearchStatus(){
		return isSearchStatus;
	}
}
