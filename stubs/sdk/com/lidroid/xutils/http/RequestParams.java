/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves: written from the
 * app's callers, which add body parameters only. Text alone makes an application/x-www-form-urlencoded
 * body; once a file is added the whole body (text fields too) goes as multipart/form-data, one part per
 * parameter under the name given. Values are sent as UTF-8.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Only body parameters exist here, with no addQueryStringParameter, addHeader or setBodyEntity,
 * which xUtils 2's RequestParams also offers.
 */
public class RequestParams {
    private static final String CHARSET = "UTF-8";

    /** Body parameters in the order added; each value is a String or a File. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean hasFile;
    private final String boundary = "----xutils" + Long.toHexString(System.nanoTime());

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        hasFile = true;
    }

    boolean hasBody() {
        return !bodyParams.isEmpty();
    }

    String contentType() {
        return hasFile ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=" + CHARSET;
    }

    /** The encoded body; reads the files' contents. */
    byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!hasFile) {
            StringBuilder form = new StringBuilder();
            for (Object[] p : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode((String) p[0])).append('=').append(encode((String) p[1]));
            }
            out.write(form.toString().getBytes(CHARSET));
            return out.toByteArray();
        }
        for (Object[] p : bodyParams) {
            String name = (String) p[0];
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            if (p[1] instanceof File) {
                File file = (File) p[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("Content-Disposition: form-data; name=\"").append(name)
                        .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type != null ? type : "application/octet-stream")
                        .append("\r\n\r\n");
                out.write(head.toString().getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                head.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n")
                        .append("Content-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
                out.write(head.toString().getBytes(CHARSET));
                if (p[1] != null) {
                    out.write(((String) p[1]).getBytes(CHARSET));
                }
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return s == null ? "" : URLEncoder.encode(s, CHARSET);
    }
}
