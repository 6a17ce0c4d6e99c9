/*
 * Holds lyric text plus a flag marking that no lyric exists. The two-argument constructor takes
 * the flag as given, so the flag may disagree with the text.
 */
package com.oppo.swpcontrol.model;

public class Lyric
{

    public Lyric()
    {
    }

    /**
     * Derives the flag from the text: null or "" gives noLyric true, and "la" gives false.
     */
    public Lyric(String lyric)
    {
        setLyric(lyric);

        // 设置没歌词的标志
        if (lyric != null && lyric.length() > 0)
        {
            setNoLyric(false);
        }
        else
        {
            setNoLyric(true);
        }

    }

    public Lyric(String lyric, boolean noLyric)
    {
        setLyric(lyric);
        setNoLyric(noLyric);
    }

    private String lyric;
    private boolean noLyric;

    public String getLyric()
    {
        return lyric;
    }

    public void setLyric(String lyric)
    {
        this.lyric = lyric;
    }

    public boolean isNoLyric()
    {
        return noLyric;
    }

    public void setNoLyric(boolean noLyric)
    {
        this.noLyric = noLyric;
    }

}
