/*
 * Holds big, middle and small avatar strings plus a success marker, and builds a head image from
 * the middle one.
 */
package com.evlevio.myctu.tca.entity;

public class UserAvatarEntity{
    String big;
    String middle;
    String small;
    String success;
    
    public boolean isSuccess(){
    	// Only the exact string "Y" counts as success; "y", null or any other value gives false.
    	return success !=null&&success.equals("Y");
    }
    
	public String getSmall() {
		return small;
	}
	
	public String getMiddle() {
		return middle;
	}
	
	public String getBig() {
		return big;
	}

	/**
	 * 用middle创建
	 */
	public ITcaHeadImage getTcaHeadImage(){
		return new ITcaHeadImage(middle);
	}
    
}
