package com.cylatro.ghcpatientadr;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a POST: form fields, and files that make it multipart.
 */
public class RequestParams {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        fields.put(name, value);
    }

    /**
     * A second file under the same name replaces the first.
     */
    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
