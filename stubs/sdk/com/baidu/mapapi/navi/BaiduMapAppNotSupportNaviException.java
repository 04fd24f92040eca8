// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): thrown when no Baidu Map app that can
// navigate is installed, which is always the case with the stand-in.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
