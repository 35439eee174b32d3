/*
 * Wraps a comment input row found under a given parent view: a text field, a send label, an
 * optional display label, a smiley button and a smiley panel. initView builds it, looks up the
 * child views by id and hides the panel. init() must be called afterwards to attach the click,
 * focus and panel listeners. The smiley button switches between the panel and the soft keyboard,
 * and tapping the field closes the panel and opens the keyboard. Focus changes run setMsgShow,
 * which notifies an optional listener and updates the button and labels. Panel callbacks append
 * smiley tags or delete backwards, removing a whole tag when one ends at the cursor.
 */
package com.evlevio.myctu.tca.widgets.ViewHolder;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSmilePanel;
import com.inmovation.tools.ActivityUtils;

/**
 * 包含了显示表情的评论输入框
 */
public class InputMsgWithSmileViewHolder {

    public TextView msgSend;
    public TextView msgShow;
    public EditText input_editText;
    /**
     * Chooses between two focus styles in setMsgShow: detail mode swaps the visibility of msgShow
     * and msgSend, and otherwise only msgSend's text colour changes.
     */
    private boolean isDetail ;
    private View btnSmile;
    private ChattingFooterSmilePanel smilePanel;
    private ViewGroup parent;
    private final InputMethodManager inputManager;
    public OnSmileChangeListener smileChangeListener;

    /**
     * Every lookup goes through parent, so these ids must exist under the given group; msgShow is
     * looked up only in detail mode and stays null otherwise, which matches setMsgShow reading it
     * only when isDetail is true.
     */
    private InputMsgWithSmileViewHolder(ViewGroup group,boolean isDetail) {
        this.parent = group;
        msgSend = (TextView) findViewById(R.id.msg_send);
        input_editText = (EditText) findViewById(R.id.et_input_msg);
        if(isDetail){
            msgShow = (TextView) findViewById(R.id.msg_show);
        }
        btnSmile = findViewById(R.id.btn_smile);
        smilePanel = (ChattingFooterSmilePanel) findViewById(R.id.chattingFooter_smilePanel);

        this.isDetail = isDetail;
        inputManager = (InputMethodManager) group.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   //输入法管理器
        // Starting hidden matters because the smiley button's toggle in init acts on GONE and
        // VISIBLE only.
        dismissPanel();
    }

    public static InputMsgWithSmileViewHolder initView(ViewGroup group,boolean isDetail) {
        return new InputMsgWithSmileViewHolder(group,isDetail);
    }

    /**
     * 隐藏表情面板
     */
    public void dismissPanel(){
        // Only a VISIBLE panel is changed to GONE; an INVISIBLE panel is left as it is, and the
        // smiley button's toggle then matches neither of its branches.
        if (smilePanel.getVisibility() == View.VISIBLE )
            smilePanel.setVisibility(View.GONE);
    }

    /**
     * 初始化点击事件
     */
    public void init(){

        input_editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击输入框，隐藏 表情面板 弹出软键盘
                dismissPanel();
                showSoftInput();
            }
        });

        // Gaining focus shows the focused style and losing it shows the unfocused style; in both
        // cases the panel is closed.
        input_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    setMsgShow(true,view);
                else
                    setMsgShow(false,view);
                dismissPanel();

            }

        });

        btnSmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GONE panel is opened and the keyboard hidden; a VISIBLE panel is closed and
                // the keyboard shown.
                if (smilePanel.getVisibility() == View.GONE) {
                    showPanelWithSmile();
                    hideSoftInput();
                } else if (smilePanel.getVisibility() == View.VISIBLE) {
                    dismissPanel();
                    showSoftInput();
                }
            }
        });


        smilePanel.setOnSimleListener(new ChattingFooterSmilePanel.OnSimleListener() {

            @Override
            public void onSimle(String tag) {
                // TextView.append adds the tag to the end of the text, whatever the cursor
                // position.
                input_editText.append(tag);
            }

            @Override
            public void onDelete() {
                // The length check skips empty text, and the end > 0 check below does nothing when
                // the cursor is at the very start.
                Spannable mEdit= input_editText.getEditableText();//获取修饰符
                int length=mEdit.length();
                if(length>0){
                    // Deletes backwards from the cursor. If a smiley ends at the cursor, it goes as
                    // one tag. For example, "ab[微笑]" with the cursor at 6 becomes "ab".
                    int end = input_editText.getSelectionStart();    //结束点
                    if(end>0){                 //不是输入框的最开始位置
                    String msg = input_editText.getText().toString();
                    if(!TextUtils.isEmpty(msg)){
                        String chat = msg.substring(0, end);   //到光标的前面数据
                            // The text up to the cursor is passed in; -1 selects the
                            // single-character branch, and any other value is used as the start of
                            // the span deleted up to the cursor.
                            int start = SmileHelper.getInstance(input_editText.getContext()).lastSmileStart(chat);    //光标前表情的开始位置
                            if (start!=-1) {//判断是不是表情
                                input_editText.getEditableText().delete(start, end);
                            }else {
                                // With no smiley before the cursor, chat.length() equals end, so
                                // exactly one character is removed.
                                input_editText.getEditableText().delete(chat.length()-1,end);
                           }
                        }
                    }

                }
            }
        });
    }

    /**
     * Focus is requested before the panel becomes visible; the focus listener calls dismissPanel,
     * so showing the panel last keeps that call from closing it again.
     */
    private void showPanelWithSmile(){
        input_editText.requestFocus();
        inputManager.hideSoftInputFromWindow(input_editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏输入法
        smilePanel.setVisibility(View.VISIBLE);
    }

    public String getEditContent(){
        return    input_editText.getText().toString();
    }

    /**
     * Clearing focus after emptying the text fires the focus listener with false, which restores
     * the unfocused look and closes the panel.
     */
    public void setEditEmpty(){
        input_editText.setText("");
        input_editText.clearFocus();
    }

    /**
     * Unlike setEditEmpty, this keeps the text and also hides the keyboard.
     */
    public void editClearFocus(){
        input_editText.clearFocus();
        hideSoftInput();
    }

    public void showSoftInput(){
        ActivityUtils.showSoft(input_editText,input_editText.getContext());

    }

    public void hideSoftInput(){
        inputManager.hideSoftInputFromWindow(input_editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏输入法
    }

    /**
     * setMsgShow calls this with the field's focus state before it changes any views.
     */
    public interface OnSmileChangeListener{
        /**
         * 表情框是否显示的监听
         * @param isFouse
         */
        void onChangeListener(boolean isFouse);
    }
    /**
     * The listener is told first, then the views change; when focus is lost, detail mode also
     * hides the keyboard, while non-detail mode only greys the send label.
     */
    public void setMsgShow(boolean isFouse,View view){
        if(smileChangeListener!=null)
            smileChangeListener.onChangeListener(isFouse);
        if(isFouse){
            btnSmile.setVisibility(View.VISIBLE);
            if(isDetail) {
                msgShow.setVisibility(View.GONE);
                msgSend.setVisibility(View.VISIBLE);
            }else {
                msgSend.setTextColor(view.getResources().getColor(R.color.colorPrimary));
            }
        }else {
            btnSmile.setVisibility(View.GONE);
            if(isDetail) {
                ActivityUtil.hideSoft(input_editText, view.getContext());
                msgShow.setVisibility(View.VISIBLE);
                msgSend.setVisibility(View.GONE);
            }else {
                msgSend.setTextColor(view.getResources().getColor(R.color.train_999999));
            }


        }
    }

    public void setSmileChangeListener(OnSmileChangeListener smileChangeListener) {
        this.smileChangeListener = smileChangeListener;
    }

    /**
     * 处理其他焦点
     */
    public void handleOtherFocus(){
        // Clearing focus here fires the focus listener, so the row takes its unfocused look and
        // the panel closes.
        if(input_editText.isFocused()){
            input_editText.clearFocus();
        }
    }

    /**
     * Searches only under the parent group given to initView.
     */
    private View findViewById(int id) {
        return parent.findViewById(id);
    }
}
