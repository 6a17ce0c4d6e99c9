/*
 * Holds a single word; getWord returns null until setWord has been called.
 */
package com.oppo.swpcontrol.view.xiami.utils;

/**
 * One hot search word (search.hot-words).
 */
public class XMSearchWord {

    private String word;

    public String getWord() {
        return word;
    }
    public void setWord(String word) {
        this.word = word;
    }
}
