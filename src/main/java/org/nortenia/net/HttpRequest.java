package org.nortenia.net;

import android.content.Context;

import java.util.Hashtable;

public final class HttpRequest {
    private URL url;
    private String method;
    private Hashtable headers;
    private byte postData[];
    public Context context;
    
    public HttpRequest(String url, String method, Hashtable headers, byte postData[]) {
        this.url = new URL(processUrl(url));
        // The constructor upper-cases the method and throws NullPointerException on null;
        // setMethod stores its argument unchanged.
        this.method = method.toUpperCase();
        this.postData = postData;
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = new URL(processUrl(url));
    }

    /**
     * Creates the table lazily, so a request built with null headers still accepts headers.
     * Hashtable.put rejects a null key or value with NullPointerException.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new Hashtable();
        }
        headers.put(key, value);
    }

    public Hashtable getHeaders() {
        return headers;
    }

    public void setHeaders(Hashtable headers) {
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public byte[] getPostData() {
        return postData;
    }

    public void setPostData(byte postdata[]) {
        postData = postdata;
    }

    public URL getUrl() {
        return url;
    }
    
    /**
     * Replaces occurrences left to right without overlap, appending head plus replacement to the
     * result and continuing on the tail. With ignoreCase only the matching ignores case; the kept
     * text keeps its case. Example: "a&amp;b", "&amp;", "&" gives "a&b". If any argument is null,
     * source is returned unchanged.
     */
    public static String RepStringX(String source, String from, String to, boolean ignoreCase) {
        if ((source != null) && (from != null) && (to != null)) {
            String result = "";
            int fromLength;
            if (ignoreCase) {
                from = from.toLowerCase();
                fromLength = from.length();
                int index;
                while ((index = source.toLowerCase().indexOf(from)) != -1) {
                    int end = index + fromLength;
                    String head = source.substring(0, index);
                    String tail = source.substring(end);
                    result = result + head + to;
                    source = tail;
                }
            } else {
                fromLength = from.length();
                int index;
                while ((index = source.indexOf(from)) != -1) {
                    int end = index + fromLength;
                    String head = source.substring(0, index);
                    String tail = source.substring(end);
                    result = result + head + to;
                    source = tail;
                }
            }
            source = result + source;
        }
        return source;
    }
    
    public static String RepString(String source, String from, String to) {
        return RepStringX(source, from, to, false);
    }
    
    public static String processUrl(String url) {
        url = RepString(RepString(url, "&amp;", "&"), " ", "%20");
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        return url;
    }
}
