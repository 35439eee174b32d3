/*
 * Declares an empty class; update checks fetch through the SDK's same-named class.
 */
package com.evlevio.myctu.tca.web;

public class MVMHttpHelperVersion {
}
