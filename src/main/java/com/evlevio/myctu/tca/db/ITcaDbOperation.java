/*
 * Declares ITcaDbOperation, an interface with no methods or constants.
 */
package com.evlevio.myctu.tca.db;

public interface ITcaDbOperation {
}
