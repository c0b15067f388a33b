/*
 * Collects text values and files under keys, keeps insertion order and allows several entries per
 * key. Every text overload ends in put(key, value, isReplace), which chooses between replacing and
 * appending. Every file overload ends in putFileWrapperParams, which only appends. Both maps are
 * public fields, and toString and hashCode are built from their contents.
 */
package com.calladex.health.lib.okHttp.model;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Request parameters: text values (sent as query or form fields) and file parts (sent as a
 * multipart body), each kept in the order it was put.
 */
public class HttpParams {

    /**
     * A key is only created together with a value, so every list here holds at least one entry.
     */
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    // Merging appends: "a"=[1] here merged with "a"=[2] gives [1, 2].
                    put(entry.getKey(), value, false);
                }
            }
            for (Map.Entry<String, List<FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                // addAll copies references, so both instances then hold the same FileWrapper
                // objects.
                putFileWrapperParams(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * @param isReplace true: each key keeps only the value given here
     */
    public void put(Map<String, String> params, boolean isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue(), isReplace);
            }
        }
    }

    public void put(String key, String value) {
        // This form replaces: put("a", "1") followed by put("a", "2") leaves ["2"].
        put(key, value, true);
    }

    public void put(String key, String value, boolean isReplace) {
        // A null key or value is dropped, and the map is left unchanged.
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (isReplace) {
            values.clear();
        }
        values.add(value);
    }

    public void put(String key, File file) {
        if (file != null) {
            put(key, file, file.getName());
        }
    }

    public void put(String key, File file, String fileName) {
        put(key, file, fileName, guessMimeType(fileName));
    }

    public void put(String key, File file, String fileName, MediaType contentType) {
        // A null key or file is dropped; a null fileName or contentType is stored as given.
        if (key != null && file != null) {
            List<FileWrapper> wrappers = new ArrayList<>();
            wrappers.add(new FileWrapper(file, fileName, contentType));
            putFileWrapperParams(key, wrappers);
        }
    }

    public void putFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            for (File file : files) {
                // Null files in the list are skipped by this call.
                put(key, file);
            }
        }
    }

    public void putFileWrapperParams(String key, List<FileWrapper> fileWrappers) {
        // Empty lists are never stored, so every key here has at least one file.
        if (key == null || fileWrappers == null || fileWrappers.isEmpty()) {
            return;
        }
        List<FileWrapper> wrappers = fileParamsMap.get(key);
        if (wrappers == null) {
            wrappers = new ArrayList<>();
            fileParamsMap.put(key, wrappers);
        }
        wrappers.addAll(fileWrappers);
    }

    public static MediaType guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // The type comes from the JDK's file-name map after removing '#'. An unknown or null name
        // falls back to application/octet-stream.
        String contentType = fileName == null ? null : fileNameMap.getContentTypeFor(fileName.replace("#", ""));
        return MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
    }

    @Override
    public int hashCode() {
        // Built from toString, so two instances with the same keys and values in the same order
        // hash alike.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            // Lists print in List's bracket form, giving text such as a=[1, 2]&photo=[x.jpg].
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        for (Map.Entry<String, List<FileWrapper>> entry : fileParamsMap.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * One file part: the file, the name the server sees and its content type.
     */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        @Override
        public String toString() {
            // Only the name, so file parts appear by name in HttpParams.toString.
            return fileName;
        }
    }
}
