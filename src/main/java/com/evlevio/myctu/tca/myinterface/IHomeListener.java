/*
 * Callback contract: checkUnReadMessage takes an int, isShowing returns a boolean,
 * onUpnsRetriveMessages takes nothing.
 */
package com.evlevio.myctu.tca.myinterface;

public interface IHomeListener{
	void checkUnReadMessage(int data);
	boolean isShowing();
	void onUpnsRetriveMessages();
}
