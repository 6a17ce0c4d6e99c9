/*
 * Plain data holder for one row of a template list: display text, a local or online logo, an
 * action icon, an optional title line limit and a payload object whose runtime type the list
 * adapter inspects.
 */
package com.oppo.swpcontrol.view.generaltemplate;

public class GeneralListItem {
    /**
     * Drawable resource id; the adapter shows it only when greater than zero, and it then wins
     * over logoOnline.
     */
    protected int logoLocal = 0;
    protected String logoOnline = "";
    protected String title = "";
    protected String subTitle = "";
    /**
     * Action icon resource id; 0 makes the adapter fall back to its list_enter drawable.
     */
    protected int icon = 0;
    /**
     * Payload whose class decides the last argument the adapter passes when loading the online
     * cover.
     */
    protected Object itemObj = null;
    protected int listType;
    /**
     * A positive value fixes the title's maximum line count; 0 leaves the choice to whether a
     * subtitle is present.
     */
    protected int titlelines = 0;
    
    public GeneralListItem() {
        
    }
    public int getListType() {
        return listType;
    }
    public int getlogLocal() {
        return logoLocal;
    }
    public String getlogOnline() {
        return logoOnline;
    }
    public String getTitle() {
        return title;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public int getIcon() {
        return icon;
    }
    public void setListType(int type) {
        listType = type;
    }
    public void setlogLocal(int log) {
        logoLocal = log;
    }
    public void setlogOnline(String log) {
        logoOnline = log;
    }
    public void setTitle(String tit) {
        title = tit;
    }
    public void setSubTitle(String tit) {
        subTitle = tit;
    }
    public void setIcon(int icon) {
        this.icon = icon;
    }
    public Object getObject() {
        return itemObj;
    }
    public void setObject(Object itemObj) {
        this.itemObj = itemObj;
    }
    public int getTitlelines() {
        return titlelines;
    }
    public void setTitlelines(int titlelines) {
        this.titlelines = titlelines;
    }
}//GeneralListItem
