/*
 * Adds to the home ad entity an isOpen flag, where 0 means native.
 */
package com.evlevio.myctu.tca.entity;

public class IHomeLeftEntity extends IHomeADEntity
{
	/**
	 * 0：原生态、1：h5
	 */
	public int isOpen;

	/**
	 * 是否原生
	 */
	public boolean isNative()
	{
		return isOpen == 0;
	}
}
