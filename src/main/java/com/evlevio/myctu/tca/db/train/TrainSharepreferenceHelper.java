/*
 * Returns the private "trainSignStu" SharedPreferences file, or an editor for it. While sp is
 * null, each call looks the file up again through the given context.
 */
package com.evlevio.myctu.tca.db.train;

import android.content.Context;
import android.content.SharedPreferences;

public class TrainSharepreferenceHelper {

	private static SharedPreferences sp;
	private static final String name = "trainSignStu";
	
	public static SharedPreferences getInstance(Context context) {
		
		if(sp == null){
			return context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
		
		return sp;
	}

	public static SharedPreferences.Editor getEditorInstance(Context context) {
		
		if(sp == null){
			return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		}
		
		return sp.edit();
			   
	}

}
