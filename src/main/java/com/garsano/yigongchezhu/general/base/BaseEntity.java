package com.garsano.yigongchezhu.general.base;

import java.io.Serializable;

/**
 * Every answer of the server: {"code", "msg", "content"}; subclasses declare content's shape.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Code 1 means success, as BaseApi routes it, and msg is the server's text.
     */
    public int code;
    public String msg;
}
