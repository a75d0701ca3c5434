/*
 * Builds the multipart preamble and the closing boundary in memory first, so the exact body length
 * is known. It then streams the file between them over HttpURLConnection in fixed-length mode. Any
 * exception or non-200 status collapses to an empty string, so callers such as OssRunable can tell
 * success from failure only by that empty value.
 */
package com.lannotix.zyfpapp.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart upload of one file. Wire format: POST multipart/form-data, each entry of params as a
 * form field, the file as part "file" with file name fileName + the file's extension. The reply
 * text (trimmed) is returned, or "" when the upload failed.
 */
public class UploadUtil {

    /** Upload progress in percent (0-100), reported from the uploading thread. */
    public interface Progress {
        void onProgress(int percent);
    }

    /** 同步上传，在子线程调用 */
    public static String uploadFile(File file, String requestUrl, String fileName, Map<String, String> params) {
        return uploadFile(file, requestUrl, fileName, params, null);
    }

    static String uploadFile(File file, String requestUrl, String fileName, Map<String, String> params,
            Progress progress) {
        HttpURLConnection conn = null;
        try {
            String name = file.getName();
            String extName = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
            // A random UUID without its dashes gives a 32-character boundary that is very unlikely
            // to occur inside the file's bytes.
            String boundary = UUID.randomUUID().toString().replaceAll("-", "");
            StringBuilder head = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries with a null value are left out of the form entirely.
                    if (e.getValue() == null) {
                        continue;
                    }
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                            .append(e.getValue()).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
                    .append(extName).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            byte[] headBytes = head.toString().getBytes("UTF-8");
            byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
            // Lengths are counted in bytes after UTF-8 encoding, so a Chinese field value counts
            // three bytes per character. The total must equal exactly what gets written.
            long total = headBytes.length + file.length() + tailBytes.length;

            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Fixed-length streaming sends the body without buffering it all in memory. Writing
            // more or fewer bytes than total makes the connection throw, which ends in the catch
            // below and returns "".
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                out.write(headBytes);
                long sent = headBytes.length;
                int percent = -1;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                    // Percent includes the head already sent and is reported only when it changes.
                    // Example: head 300, file 10000, tail 40 give total 10340; after the first
                    // 8192-byte chunk, sent is 8492, which reports 82.
                    if (progress != null && (int) (sent * 100 / total) != percent) {
                        percent = (int) (sent * 100 / total);
                        progress.onProgress(percent);
                    }
                }
                out.write(tailBytes);
                out.flush();
            }
            // The loop never counts the tail, so its last report stays below 100 (10300*100/10340
            // = 99 in the example); this call reports completion explicitly.
            if (progress != null) {
                progress.onProgress(100);
            }
            // Any status other than 200, including other 2xx codes, returns "" without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream reply = conn.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = reply.read(buf)) != -1) {
                bo.write(buf, 0, n);
            }
            reply.close();
            // Trimming drops surrounding whitespace such as a trailing newline, so the returned
            // URL can be used as is.
            return new String(bo.toByteArray(), "UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every path, including the early "" return and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
