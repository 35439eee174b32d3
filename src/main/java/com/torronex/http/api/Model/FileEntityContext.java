/*
 * Collects file entities for one request together with request-level parameters, numbering each
 * file by its position as it is added.
 */
package com.torronex.http.api.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileEntityContext {
    /**
     * Stays null until the first add, so getFileEntities returns null for an empty context.
     */
    private List<FileEntity> fileEntities;
    private Map<String, String> params = new HashMap<>();

    public void addFileEntity(FileEntity fileEntity) {
        if (fileEntities == null) {
            fileEntities = new ArrayList<>();
        }
        // The index is read before the add, giving 0, 1, 2 in insertion order.
        fileEntity.setIndex(fileEntities.size());
        fileEntities.add(fileEntity);
    }

    public void addFileEntity(List<FileEntity> mfileEntities) {
        for (FileEntity f : mfileEntities) {
            addFileEntity(f);
        }
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public List<FileEntity> getFileEntities() {
        return fileEntities;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
