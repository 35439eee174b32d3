/*
 * Declares IMessageImpl, a class with no fields or methods.
 */
package com.evlevio.myctu.tca.db;

public class IMessageImpl {
}
