/*
 * Stand-in for the in-house com.inmovation utility library (not served): the rule that decides
 * which files a file list shows.
 */
package com.inmovation.tools.file;

import java.io.File;

public abstract class WFileFilter {

    /** True when file is to be listed. */
    protected abstract boolean accept(File file);
}
