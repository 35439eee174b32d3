/*
 * Builds an action bar in code from up to three parts: a back image button on the left, a centred
 * title with an optional subtitle, and a row of menu items on the right. Each part is created on
 * first use by its setter or by displayMenuItem, not in the constructor. init reads two colour
 * resource ids and a menu size from the XML attributes, and the size sets the width of the back
 * button and of each image item. Every menu item view stores its MenuItemBar as its tag, and one
 * shared click listener passes that item to onTcaCallback when a callback is set.
 */
package com.evlevio.myctu.tca.widgets.ab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.inmovation.tools.StringUtil;

public class TcaActionBar  extends RelativeLayout{
    public static final String TAG = "MActionBar";
    
    RelativeLayout mActionView;
    
    private final int ITEM_MIN_WIDTH = 60;
    private final int ITEM_MIN_HEIGHT = 60; 
    
    /**
     * Can also be set through setOnTcaCallback; while it is null, menu item clicks are ignored.
     */
    public OnTcaCallback onTcaCallback;
    
    ImageButton backHomeMenuItem;
    TextView titleMenuItem;
    TextView categoryMenuItem;
    LinearLayout menuItemLayout;
    
    Context context;
    
    AB_PopupView mPopupView;
    
    /**
     * These hold colour resource ids, not colour values; 0 means the attribute was not given and
     * the view keeps its default colour.
     */
    int ab_textColor = 0;
    int ab_subTitleColor = 0;
    /**
     * Holds a dimension resource id only briefly, then its size in pixels; it stays 0 when the
     * attribute is absent.
     */
    int ab_menuHeight = 0;
    
    /**
     * Receives the MenuItemBar that was set as the tag of the clicked view.
     */
    public interface OnTcaCallback{
        void OnTcaMenuItemSelected(MenuItemBar item);
    } 

    public TcaActionBar(Context context) {
        super(context);
        init(context, null);
    }

    public TcaActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs){
        this.context = context;
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TcaActionBar);
        
        // The hasValue checks leave each field at 0 when its attribute is missing, and the later
        // "!= 0" tests depend on that.
        if(a.hasValue(R.styleable.TcaActionBar_ab_textColor)){
            ab_textColor = a.getResourceId(R.styleable.TcaActionBar_ab_textColor, 0);
        }
        
        if(a.hasValue(R.styleable.TcaActionBar_ab_subTitleColor)){
            ab_subTitleColor = a.getResourceId(R.styleable.TcaActionBar_ab_subTitleColor, 0);
        }
        
        if(a.hasValue(R.styleable.TcaActionBar_ab_menuHeight)){
            ab_menuHeight = a.getResourceId(R.styleable.TcaActionBar_ab_menuHeight, 0);
            // getDimension returns pixels as a float, so the cast truncates; for example, 48dp at
            // density 1.5 gives 72.0 and then 72.
            ab_menuHeight = (int)getResources().getDimension(ab_menuHeight);
        }
        
        // The TypedArray must not be read after recycle, so every value is copied into a field
        // first.
        a.recycle();
    }
    
    private void addBackHomeMenuItem(){
        backHomeMenuItem = new ImageButton(getContext());
        int marginTop = getResources().getDimensionPixelSize(R.dimen.actionbar_back_btn_margintop);
        // The width comes from the menu size attribute and the height fills the bar, so the button
        // matches the image menu items.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getMenuItemWidth(), LayoutParams.MATCH_PARENT);
        backHomeMenuItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lp1.addRule(ALIGN_PARENT_LEFT);
        lp1.addRule(CENTER_VERTICAL);
        lp1.setMargins(0, marginTop, 0, marginTop);
        // Removes the default button background so only the image is drawn.
        backHomeMenuItem.setBackgroundDrawable(null);
        addView(backHomeMenuItem, lp1);
    }
    
    /**
     * The first call creates and adds the button; later calls only replace its image.
     */
    public void setBackHomeImage(int rid){
        if(null == backHomeMenuItem){
            addBackHomeMenuItem();
        }
        backHomeMenuItem.setImageResource(rid);
    }
    
    /**
     * Puts the title above the subtitle in a vertical container centred in the bar; the same
     * LinearLayout params object is used for the container and both text views.
     */
    private void addTitleMenuItem(){
        titleMenuItem = new TextView(getContext());
        categoryMenuItem = new TextView(getContext());
        
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(CENTER_IN_PARENT);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout containView = new LinearLayout(getContext());
        containView.setOrientation(LinearLayout.VERTICAL);
        params.gravity = Gravity.CENTER;
        containView.setLayoutParams(params);
        
        titleMenuItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
        titleMenuItem.getPaint().setFakeBoldText(true);
        
        int size = getResources().getDimensionPixelSize(R.dimen.action_bar_title_text_size);
        titleMenuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if(ab_textColor != 0)
            titleMenuItem.setTextColor(getResources().getColorStateList(ab_textColor));
        titleMenuItem.setEllipsize(TextUtils.TruncateAt.END);
        titleMenuItem.setSingleLine();
        titleMenuItem.setGravity(Gravity.CENTER_HORIZONTAL);
        
        categoryMenuItem.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));  
        titleMenuItem.getPaint().setFakeBoldText(true);
        
        int size2 = getResources().getDimensionPixelSize(R.dimen.action_bar_subtitle_text_size);
        categoryMenuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
        if(ab_subTitleColor != 0)
            categoryMenuItem.setTextColor(getResources().getColorStateList(ab_subTitleColor));
        categoryMenuItem.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the subtitle at about 10 ems wide, and longer text is ellipsized at the end.
        categoryMenuItem.setMaxEms(10);
        categoryMenuItem.setSingleLine();
        categoryMenuItem.setGravity(Gravity.CENTER_HORIZONTAL);
        
        containView.addView(titleMenuItem, params);
        containView.addView(categoryMenuItem, params);
        
        addView(containView,lp1);
    }
    
    public void setTitle(String title){
        if(null == titleMenuItem || null == categoryMenuItem){
            addTitleMenuItem();
        }
        
        // "title--category" shows the part after "--" as a subtitle
        String[] arry = title.split("--");
        if(arry.length > 1 && !StringUtil.isEmpty(arry[1])){
            setTitle(arry[0], arry[1]);
        }else{
            titleMenuItem.setText(title);
            categoryMenuItem.setVisibility(View.GONE);
        }
    }
    
    /**
     * An empty or null category hides the subtitle, but its text is still set, so showing it again
     * later needs only a new call.
     */
    public void setTitle(String title, String category){
        if(null == titleMenuItem || null == categoryMenuItem){
            addTitleMenuItem();
        }
        
        if(StringUtil.isEmpty(category)){
            categoryMenuItem.setVisibility(View.GONE);
        }else{
            categoryMenuItem.setVisibility(View.VISIBLE);
        }
        
        titleMenuItem.setText(title);
        categoryMenuItem.setText(category);
    }
    
    /**
     * Does nothing if the back button does not exist yet, so setBackHomeImage must be called first
     * or the listener is lost.
     */
    public void setBackHomeClickListener(OnClickListener listener){
        if(backHomeMenuItem != null)
            backHomeMenuItem.setOnClickListener(listener);
    }
    
    private void addMenuItemLayout(){
        menuItemLayout = new LinearLayout(getContext());
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuItemLayout.setLayoutParams(params);
        
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Keeps the item row against the right edge while the title stays centred across the whole
        // bar.
        lp1.addRule(ALIGN_PARENT_RIGHT);
        // The same as the one-argument addRule.
        lp1.addRule(CENTER_VERTICAL,RelativeLayout.TRUE);
        
        addView(menuItemLayout, lp1);
    }
    
    /**
     * Each new item after the first is inserted at index 0, so items fill from the right edge
     * leftward; adding A and then B shows B to the left of A.
     */
    public void displayMenuItem(MenuItemBar menuItem){
        
        View menuItemView = null;
        
        if(menuItem.isTextView()){
            menuItemView = createTextViewMenuItem(menuItem);
        }else{
            menuItemView = createImageMenuItem(menuItem);
        }
        
        if(null == menuItemLayout){
            addMenuItemLayout();
        }
        
        // Both branches add at the front of the row, because an empty layout has only one
        // position.
        if(menuItemLayout.getChildCount() == 0){
            menuItemLayout.addView(menuItemView);
        }else{
            menuItemLayout.addView(menuItemView, 0);
        }
    }
    
    private TextView createTextViewMenuItem(MenuItemBar menuItem){
        TextView textview = new TextView(getContext());
        textview.setText(menuItem.text);
        
        // Text items take the width of their text and the full bar height, and their text is
        // centred.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textview.setLayoutParams(params);
        textview.setGravity(Gravity.CENTER);
        // The tag is how the shared click listener finds the item again.
        textview.setTag(menuItem);
        textview.setOnClickListener(onMenuItemClickListener);
        
        if(ab_textColor != 0)
            textview.setTextColor(getResources().getColorStateList(ab_textColor));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.action_bar_subtitle_text_size));
        textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
        textview.getPaint().setFakeBoldText(true);
        return textview;
    }
    
    private ImageButton createImageMenuItem(MenuItemBar menuItem){
        ImageButton imgBtn = new ImageButton(getContext());
        // Image items use the same width as the back button; if the size attribute was missing,
        // that width is 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getMenuItemWidth(), LayoutParams.MATCH_PARENT);
        imgBtn.setLayoutParams(params);
        imgBtn.setTag(menuItem);
        imgBtn.setImageResource(menuItem.srcRid);
        imgBtn.setOnClickListener(onMenuItemClickListener);
        imgBtn.setBackgroundDrawable(null);
        return imgBtn;
    }
    
    private int getMenuItemWidth(){
        return ab_menuHeight;
    }
    
    /**
     * Returns an empty string before any title is set; otherwise returns the title text trimmed.
     */
    public String getTitle(){
        return titleMenuItem == null ? "" : titleMenuItem.getText().toString().trim();
    }
    
    private View.OnClickListener onMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast works because both item factories set a MenuItemBar as the tag before
            // attaching this listener.
            MenuItemBar menuItem = (MenuItemBar) v.getTag();
            if(onTcaCallback != null){
                onTcaCallback.OnTcaMenuItemSelected(menuItem);
            }
        }
    };

    public void setOnTcaCallback(OnTcaCallback onTcaCallback) {
        this.onTcaCallback = onTcaCallback;
    }
}
