/*
 * Wraps one file with the string parameters sent alongside it. A path beginning with http is
 * replaced by a cache file on external storage, and the given path is kept under FILE_SERVER_PATH.
 * FileEntityContext calls setIndex when the entity is added, which records the index and file name
 * and fixes getFmtFileName.
 */
package com.torronex.http.api.Model;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件对象
 */

public class FileEntity {

    private File file;
    private int index;
    private Map<String, String> params = new HashMap<>();
    /**
     * Creation time in milliseconds, so two entities built in the same millisecond get the same
     * id.
     */
    private long id;

    private FileEntity() {
        id = System.currentTimeMillis();
    }

    public FileEntity(File file) {
        this.file = file;
        init();
    }

    public FileEntity(String filePath) {
        // A path beginning with "https" also begins with "http", so the first test alone decides
        // the branch.
        if (filePath.indexOf("http") == 0 || filePath.indexOf("https") == 0) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/dsf.cache");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.file = file;
            putParam("FILE_SERVER_PATH", filePath);

        } else {
            this.file = new File(filePath);
        }
        init();
    }

    /**
     * With isUpload false, even a local path becomes the cache file plus FILE_SERVER_PATH; only an
     * upload of a non-http path keeps the real file.
     */
    public FileEntity(String filePath, boolean isUpload) {
        if (isUpload && filePath.indexOf("http") != 0 && filePath.indexOf("https") != 0) {
            this.file = new File(filePath);
        } else {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/dsf.cache");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.file = file;
            putParam("FILE_SERVER_PATH", filePath);
        }
        init();
    }

    private void init() {
        id = System.currentTimeMillis();
    }


    /**
     * For example, index 2 with file "a.jpg" stores FILE_INDEX "2" and FILE_NAME "a.jpg".
     */
    public void setIndex(int index) {
        putParam("FILE_INDEX", index + "");
        putParam("FILE_NAME", file.getName());
        this.index = index;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public File getFile() {
        return file;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getFileSuffix() {
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        // The dot is kept, so "a.tar.gz" gives ".gz" and a name with no dot gives "". Index 3
        // therefore formats as "3.gz".
        return dot < 0 ? "" : name.substring(dot);
    }

    public String getFmtFileName() {
        return getIndex() + getFileSuffix();
    }
}
