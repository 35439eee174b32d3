/*
 * Turns smiley codes in text into inline images. A single instance maps each smiley text to a
 * numeric id, builds one regex alternating all texts, and addSmileySpans places an ImageSpan over
 * each match, resolving id n to the drawable field face_n of R.drawable by reflection. A static
 * pair of helpers builds a pattern from a given list and scans text with it, only logging the
 * matches.
 */
package com.evlevio.myctu.tca.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.evlevio.myctu.tca.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
    private static SmileyParser sInstance = null;
    private Context mContext = null;
    
    private Pattern mPattern = null;
    private HashMap<String,Integer> mSmileyTextToId = null;
    
    private int[] mSmileyIds = null;
    private String[] mSmileyTexts = null;
    
    private SmileyParser(Context context) {
        mContext = context;
        mPattern = buildPattern();
        mSmileyTextToId = buildSmileyRes();
    }
    
    /**
     * Lazily creates one shared instance without locking; the context from the first call is kept
     * and contexts passed later are ignored.
     */
    public static SmileyParser getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new SmileyParser(context);
        }
        
        return sInstance;
    }
    
    public int[] getSmileyIDs(){
    	return mSmileyIds;
    }
    
    public int getSmileyResourceId(int smileyIds) {
    	String idString = "face_" + Integer.toString(smileyIds);
    	return getResId(idString, mContext, R.drawable.class);
    }
    
    /**
     * Reads a static int field of class c by name, so "face_3" gives R.drawable.face_3; the
     * argument to getInt is ignored for static fields, and any failure, such as no such field,
     * returns -1.
     */
    public static int getResId(String variableName, Context context, Class<?> c) {
        try {
    
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    public String[] getSmileyTexts() {
        return mSmileyTexts;
    }
    
    Drawable getSmileyDrawable(int id) {
        return mContext.getResources().getDrawable(getSmileyResourceId(id));
    }
    
    private HashMap<String,Integer> buildSmileyRes() {
        HashMap<String,Integer> smileyTextToId = new HashMap<String,Integer>(mSmileyIds.length);
        for(int i=0; i < mSmileyIds.length; i++) {
            smileyTextToId.put(mSmileyTexts[i], mSmileyIds[i]);
        }
        
        return smileyTextToId;
    }
    
    
    private Pattern buildPattern() {
        StringBuilder builder = new StringBuilder(mSmileyTexts.length*3);
        
        builder.append('(');
        for(String s : mSmileyTexts) {
            builder.append(Pattern.quote(s));
            builder.append('|');
        }
        builder.replace(builder.length()-1, builder.length(), ")");
        
        return Pattern.compile(builder.toString());
    }
    
    /**
     * Joins each text, quoted so regex symbols match literally, with '|' inside one group, then
     * overwrites the trailing '|' with ')': [":)", ":("] gives (\Q:)\E|\Q:(\E). An empty list
     * leaves only '(', which becomes ')' and fails to compile.
     */
    public static Pattern buildPattern(List<String> mSmileyTexts) {
        StringBuilder builder = new StringBuilder(mSmileyTexts.size()*3);
        
        builder.append('(');
        for(String s : mSmileyTexts) {
            builder.append(Pattern.quote(s));
            builder.append('|');
            MyLogUtil.d("builder", s);
        }
        builder.replace(builder.length()-1, builder.length(), ")");
        
        MyLogUtil.d("builder", builder.toString());
        return Pattern.compile(builder.toString());
    }
    
    /**
     * Only logs each match with its start and end; the returned builder holds the text with no
     * spans added.
     */
    public static Spannable addSmileySpans(Pattern mPattern, CharSequence text) {
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
        
        StringBuilder sb = new StringBuilder();
        Matcher matcher = mPattern.matcher(text);
        while(matcher.find()) {
        	String goup = matcher.group();
        	sb.append(goup+" ");
        	MyLogUtil.d("add", goup+":"+matcher.start()+";"+matcher.end());
        }
        MyLogUtil.d("Add", sb.toString());

        
        return spBuilder;
    }
    
    public Spannable addSmileySpans(CharSequence text) {
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
        
        Matcher matcher = mPattern.matcher(text);
        while(matcher.find()) {
            int id = mSmileyTextToId.get(matcher.group());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a smiley out of its
            // image span.
            spBuilder.setSpan(new ImageSpan(mContext, getSmileyResourceId(id), ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spBuilder;
    }

}
