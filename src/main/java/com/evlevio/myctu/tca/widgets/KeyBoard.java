/*
 * Numeric on-screen keypad that edits a chosen EditText and slides in and out. The constructors
 * inflate layout_keyboard, wire its thirteen keys to onClick, load the up and down animations and
 * install a default OnKeyValueListener. Each tap first sends the key's text to the
 * OnKeyValueListener (a digit, an empty string for the dot, null for delete). It then passes a
 * numeric code and the focused EditText to the optional OnKeyboardListener. The hint key sends no
 * text and hides the keypad. setFouceEditText must be called before the default listener can edit
 * anything.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class KeyBoard extends LinearLayout implements View.OnClickListener {

	public static final String TAG = KeyBoard.class.getSimpleName();

	/**
	 * Codes handed to OnKeyboardListener.onKey by setKeyListener; each digit key's code equals its
	 * digit.
	 */
	public class KeyBoardEvent {
		public static final int KEYBOARD_CODE_0 = 0;
		public static final int KEYBOARD_CODE_1 = 1;
		public static final int KEYBOARD_CODE_2 = 2;
		public static final int KEYBOARD_CODE_3 = 3;
		public static final int KEYBOARD_CODE_4 = 4;
		public static final int KEYBOARD_CODE_5 = 5;
		public static final int KEYBOARD_CODE_6 = 6;
		public static final int KEYBOARD_CODE_7 = 7;
		public static final int KEYBOARD_CODE_8 = 8;
		public static final int KEYBOARD_CODE_9 = 9;
		public static final int KEYBOARD_CODE_DOT = 10;
		public static final int KEYBOARD_CODE_DEL = 20;
		public static final int KEYBOARD_CODE_HINT = 30;
	}

	/**
	 * The down animation hides the keypad when it ends and the up animation shows the root when it
	 * starts; initAnimation sets up both.
	 */
	Animation animation_down;
	Animation animation_up;

	/**
	 * Root of the inflated layout. show() tests this view's visibility, not the keypad's own.
	 */
	View rootView;

	View keyboard_code_0;

	View keyboard_code_1;

	View keyboard_code_2;

	View keyboard_code_3;

	View keyboard_code_4;

	View keyboard_code_5;

	View keyboard_code_6;

	View keyboard_code_7;

	View keyboard_code_8;

	View keyboard_code_9;

	View keyboard_del;
	View keyboard_dot;
	View keyboard_hint;

	/**
	 * Field that the default listener edits and that OnKeyboardListener receives; null until
	 * setFouceEditText, and while null, taps change no text.
	 */
	EditText edt_content_focus;

	/**
	 * Both constructors run the same three steps. initView supplies rootView and the key views
	 * that the animation listeners and onClick rely on.
	 */
	public KeyBoard(Context context) {
		super(context);
		initView(context);
		initAnimation(context);
		initData();
	}

	public KeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initAnimation(context);
		initData();
	}

	private void initAnimation(Context context) {
		animation_down = AnimationUtils.loadAnimation(context,
				R.anim.keyboard_down);

		animation_up = AnimationUtils.loadAnimation(context,
				R.anim.keyboard_up);
		// With fill-after, each animation keeps its final transform once it ends, so the keypad
		// stays where it slid instead of snapping back.
		animation_down.setFillAfter(true);
		animation_up.setFillAfter(true);
		animation_down.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hides both this view and the inflated root after the slide-down, which lets the
				// visibility check in show() pass on the next call.
				setVisibility(View.GONE);
				rootView.setVisibility(View.GONE);
				MyLogUtil.d(TAG, "onAnimationEnd");
			}
		});

		animation_up.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// Makes the root visible as the slide-up begins, so the keys can be seen while
				// they move in.
				rootView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
	}

	private void initView(Context context) {
		// Inflating with this view as parent attaches the layout's views to this LinearLayout, so
		// the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this);
		rootView = findViewById(R.id.root);
		keyboard_code_0 = findViewById(R.id.keyboard_code_0);
		keyboard_code_1 = findViewById(R.id.keyboard_code_1);
		keyboard_code_2 = findViewById(R.id.keyboard_code_2);
		keyboard_code_3 = findViewById(R.id.keyboard_code_3);
		keyboard_code_4 = findViewById(R.id.keyboard_code_4);
		keyboard_code_5 = findViewById(R.id.keyboard_code_5);
		keyboard_code_6 = findViewById(R.id.keyboard_code_6);
		keyboard_code_7 = findViewById(R.id.keyboard_code_7);
		keyboard_code_8 = findViewById(R.id.keyboard_code_8);
		keyboard_code_9 = findViewById(R.id.keyboard_code_9);
		keyboard_del = findViewById(R.id.keyboard_code_del);
		keyboard_dot = findViewById(R.id.keyboard_code_dot);
		keyboard_hint = findViewById(R.id.keyboard_code_hint);
		keyboard_code_0.setOnClickListener(this);
		keyboard_code_1.setOnClickListener(this);
		keyboard_code_2.setOnClickListener(this);
		keyboard_code_3.setOnClickListener(this);
		keyboard_code_4.setOnClickListener(this);
		keyboard_code_5.setOnClickListener(this);
		keyboard_code_6.setOnClickListener(this);
		keyboard_code_7.setOnClickListener(this);
		keyboard_code_8.setOnClickListener(this);
		keyboard_code_9.setOnClickListener(this);
		keyboard_del.setOnClickListener(this);
		keyboard_dot.setOnClickListener(this);
		keyboard_hint.setOnClickListener(this);
	}

	/**
	 * Default text handler. A non-null value is appended, null removes the last character and does
	 * nothing on empty text, and the cursor is then moved to the end. Example: "12" plus "5" gives
	 * "125", and "12" with null gives "1". Calling setOnKeyValueListener later replaces this
	 * handler, and the field is then edited only if the new listener does it.
	 */
	private void initData() {
		setOnKeyValueListener(new OnKeyValueListener() {

			@Override
			public void onKeyValue(String value) {

				if (edt_content_focus != null) {
					String currentText = edt_content_focus.getText()
							.toString();
					if (value != null) {
						edt_content_focus.setText(currentText + value);
					} else {
						// 删除
						if (currentText.length() < 1) {
						} else {
							edt_content_focus.setText(currentText.substring(0,
									currentText.length() - 1));
						}
					}
					// setText rewrites the whole text, so the cursor is put back after the last
					// character each time.
					edt_content_focus.setSelection(edt_content_focus.getText()
							.length());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// An id that matches no case leaves code at 0, the same value KEYBOARD_CODE_0 uses.
		int code=0;
		switch (v.getId()) {
		// The hint key sends no text; its code makes setKeyListener dismiss the keypad.
		case R.id.keyboard_code_hint:
			code=KeyBoardEvent.KEYBOARD_CODE_HINT;
			break;
		case R.id.keyboard_code_1:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("1");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_1;
			break;
		case R.id.keyboard_code_4:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("4");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_4;
			break;
		case R.id.keyboard_code_7:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("7");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_7;
			break;
		// The dot sends an empty, non-null string, so the default listener takes the append branch
		// rather than the delete branch.
		case R.id.keyboard_code_dot:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_DOT;
			break;
		case R.id.keyboard_code_2:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("2");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_2;
			break;
		case R.id.keyboard_code_5:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("5");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_5;
			break;
		case R.id.keyboard_code_8:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("8");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_8;
			break;
		case R.id.keyboard_code_0:
			code=KeyBoardEvent.KEYBOARD_CODE_0;
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("0");
			}
			break;
		case R.id.keyboard_code_3:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("3");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_3;
			break;
		case R.id.keyboard_code_6:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("6");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_6;
			break;
		case R.id.keyboard_code_9:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue("9");
			}
			code=KeyBoardEvent.KEYBOARD_CODE_9;
			break;
		// null is the delete signal that the default listener checks for.
		case R.id.keyboard_code_del:
			if (onKeyValueListener != null) {
				onKeyValueListener.onKeyValue(null);
			}
			code=KeyBoardEvent.KEYBOARD_CODE_DEL;
			break;
		default:
			break;
		}
		setKeyListener(code);
	}

	OnKeyboardListener onKeyboardListener;
	/**
	 * Notifies OnKeyboardListener first, with the code and the focused EditText (which may be
	 * null), and only then dismisses for the hint key.
	 */
	private void setKeyListener(int code) {
		if(onKeyboardListener!=null){
			onKeyboardListener.onKey(code, edt_content_focus);
		}
		switch (code) {
		case KeyBoardEvent.KEYBOARD_CODE_HINT:
			dimiss();
			break;
		default:
			break;
		}
	}


	/**
	 * Starts the slide-down every time it is called; the keypad becomes GONE only when the
	 * animation ends.
	 */
	public void dimiss() {
		startAnimation(animation_down);
	}

	/**
	 * Runs only while the root is not VISIBLE, so calling it while the keypad is shown does not
	 * restart the slide-up. This view is made visible before the animation starts.
	 */
	public void show() {
		if(rootView.getVisibility()!=View.VISIBLE){
			setVisibility(View.VISIBLE);
			startAnimation(animation_up);
		}
	}

	/**
	 * Later key taps edit this field, and focus is moved to it.
	 */
	public void setFouceEditText(EditText editFouces) {
		this.edt_content_focus = editFouces;
		editFouces.requestFocus();
	}

	public interface OnKeyboardListener {

		abstract void onKey(int code, View view);
	}
	public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
		this.onKeyboardListener=onKeyboardListener;
	}
	public interface OnKeyValueListener {

		abstract void onKeyValue(String value);
	}

	OnKeyValueListener onKeyValueListener;

	public void setOnKeyValueListener(OnKeyValueListener onKeyValueListener) {
		this.onKeyValueListener = onKeyValueListener;
	}
}
