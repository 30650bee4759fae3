package com.easyder.wrapper.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * Root of every reply bean. The presenter maps an object reply onto the fields of the subclass;
 * an array reply is parsed as elementType() and handed to setDataList.
 */
public class BaseVo implements Serializable {

    public void setDataList(List<?> list) {
    }

    public Class<?> elementType() {
        return Object.class;
    }
}
