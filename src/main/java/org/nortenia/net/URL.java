/*
 * Splits a URL string into protocol, host, port, path, query and fragment by peeling pieces off a
 * working copy in a fixed order, and keeps the original string for getUrl. fillUrl uses the parsed
 * parts to make a relative reference absolute, and appendParm adds one encoded query parameter to
 * a URL string.
 */
package org.nortenia.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URL {
    private String hostname;
    private String protocol;
    private String fragment;
    private String oriUrl;
    private String parameters;
    private String port;
    private String path;
    public URL(String url) {
        reset(url);
    }

    public void reset(String url) {
        if (url == null) return;
        
        int idx;
        String tmpStr = url;
        oriUrl = url;
        idx = tmpStr.indexOf("://");
        if (idx != -1) { // 获取protocol
            protocol = tmpStr.substring(0, idx);
            tmpStr = tmpStr.substring(idx + 3);
        }
        else protocol = "http";

        idx = tmpStr.lastIndexOf('#'); // 获取fragment
        if (idx != -1) {
            fragment = tmpStr.substring(idx + 1);
            tmpStr = tmpStr.substring(0, idx);
        }
        else fragment = "";

        idx = tmpStr.lastIndexOf('?');// 获取parameters
        if (idx != -1) {
            parameters = tmpStr.substring(idx + 1);
            tmpStr = tmpStr.substring(0, idx);
        }
        else parameters = "";

        idx = tmpStr.indexOf('/');// 获取path
        if (idx != -1) {
            path = tmpStr.substring(idx);
            tmpStr = tmpStr.substring(0, idx);
        }
        else path = "/";
        // The text after the colon is kept as the port without checking that it is numeric.
        idx = tmpStr.indexOf(':');// 获取域名和端口号
        String portStr = null;
        if (idx != -1) { 
            hostname = tmpStr.substring(0, idx);
            portStr = tmpStr.substring(idx + 1); 
        } else  hostname = tmpStr;
        
        if (portStr != null) {
            port = portStr;
        } else if ("https".equalsIgnoreCase(protocol)) {
            port = "443";
        } else {
            port = "80";
        }
    }

    public String getUrl() {
        return oriUrl;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return hostname;
    }

    public String getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getParameters() {
        return parameters;
    }

    public String getFragment() {
        return fragment;
    }

    /***************************************************************************
     * 填全相对路径
     */
    public String fillUrl(String url) {
        if (url.indexOf(":") == -1) {
            if (url.startsWith("/")) {
                url = protocol + "://" + hostname + ":" + port + url;
            } else {
                String tmpPath = "/";
                int pos = path.lastIndexOf('/');
                if (pos > 0) {
                    tmpPath = path.substring(0, pos + 1);
                }
                url = protocol + "://" + hostname + ":" + port + tmpPath + url;
            }
        }
        return url;
    }
    
    public  static String appendParm(final String base, final String pName, final String pValue) throws UnsupportedEncodingException{
		String value=URLEncoder.encode(pValue, "UTF-8");
		if (base.lastIndexOf('?') ==-1)return base+"?"+pName+"="+value;
		else return base+"&"+pName+"="+value;
	}
}
