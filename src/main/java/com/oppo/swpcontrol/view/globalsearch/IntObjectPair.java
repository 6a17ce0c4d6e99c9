package com.oppo.swpcontrol.view.globalsearch;

/**
 * A search source's code (GlobalSearchConstants) with the result it delivered.
 */
public class IntObjectPair {

    private int key;
    private Object object;

    public IntObjectPair(int key, Object object) {
        this.key = key;
        this.object = object;
    }

    public int getKey() {
        return key;
    }

    public Object getObject() {
        return object;
    }
}
