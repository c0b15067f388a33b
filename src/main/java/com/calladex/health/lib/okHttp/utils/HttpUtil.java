/*
 * Picks the local name for a download from the response header, then the url, then a fixed
 * fallback, and url-decodes the result.
 */
package com.calladex.health.lib.okHttp.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Response;

public class HttpUtil {

    /**
     * The file name a download is saved under: the Content-Disposition filename if the server
     * sends one, else the last path segment of the url (without its query).
     */
    public static String getNetFileName(Response response, String url) {
        String fileName = null;
        String disposition = response == null ? null : response.header("Content-Disposition");
        if (disposition != null) {
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index != -1) {
                // Example: attachment; filename="report.pdf"; size=10 becomes report.pdf; size=10
                // once the quotes go, then report.pdf at the semicolon.
                fileName = disposition.substring(index + "filename=".length()).replace("\"", "").trim();
                int end = fileName.indexOf(';');
                if (end != -1) fileName = fileName.substring(0, end).trim();
            }
        }
        if (TextUtils.isEmpty(fileName) && url != null) {
            String path = url;
            int query = path.indexOf('?');
            if (query != -1) path = path.substring(0, query);
            fileName = path.substring(path.lastIndexOf('/') + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "nofilename";
        }
        try {
            // URLDecoder also turns + into a space; a malformed % sequence throws, and the
            // undecoded name is returned instead.
            return URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return fileName;
        }
    }
}
