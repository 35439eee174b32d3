/*
 * Stand-in for the in-house com.inmovation utility library (not served): the description of one
 * local file or folder, as file lists show it.
 */
package com.inmovation.tools.file;

import java.io.File;

/** Sorts folders before files, each by name ignoring case. */
public class WFile implements Comparable<WFile> {

    private String filename;
    private String filepath;
    private long length;
    private boolean directory;
    private int childCount;

    public WFile() {
    }

    /** Takes name, absolute path, size in bytes and whether it is a folder from file. */
    public WFile(File file) {
        filename = file.getName();
        filepath = file.getAbsolutePath();
        length = file.length();
        directory = file.isDirectory();
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /** The number of entries of a folder. */
    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    @Override
    public int compareTo(WFile other) {
        if (directory != other.directory) {
            return directory ? -1 : 1;
        }
        String a = filename == null ? "" : filename;
        String b = other.filename == null ? "" : other.filename;
        return a.compareToIgnoreCase(b);
    }
}
