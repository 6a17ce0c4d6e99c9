/*
 * Turns one programme element of a parsed XML schedule into a serializable value object. The
 * constructor copies five attributes and six child-text values as they are. It then scans the
 * direct children for optional image, link and meta sections, each handled by its own private
 * parser. The date is not read from the element; the caller fills it in afterwards with setDate.
 * The setters let callers overwrite any parsed value.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StationProg implements Serializable {

    private static final String TAG = "StationProg";
    
	
	/**
	 * Stays null after construction; StationWithProgs sets it to the schedule-wide date of the
	 * enclosing progs element.
	 */
	private String date = null;
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Raw attribute strings, stored without any parsing or validation.
	 */
	private String ft = null;
	private String to = null;
	private String ftl = null;
	private String tol = null;
	/**
	 * Only this attribute is converted to a number.
	 */
	private int dur = 0;
	private String title = null;
    private String subTitle = null;
	private String pfm = null;
	private String desc = null;
	private String info = null;
	private String url = null;
	/**
	 * Each of these three lists stays null unless its section exists and has at least one child
	 * node. An empty section therefore yields null, not an empty list.
	 */
	private List<UrlWithType> imgs = null;
	private List<UrlWithType> links = null;
	private List<NameValuePair> metas = null;
	
	public StationProg(Node progNode){
		// A null node gives an object with every field at its default: null strings and a dur of
		// 0.
		if(progNode == null){
			return;
		}
		
		this.ft = Parser.getNodeAttrValue(progNode, "ft");
		this.to = Parser.getNodeAttrValue(progNode, "to");
		this.ftl = Parser.getNodeAttrValue(progNode, "ftl");
		this.tol = Parser.getNodeAttrValue(progNode, "tol");
		// A missing or non-numeric dur makes parseInt throw, so the whole construction fails.
		this.dur = Integer.parseInt(Parser.getNodeAttrValue(progNode, "dur"));
		
		this.title = Parser.getNodeChildNodeValue(progNode, "title");
		this.subTitle = Parser.getNodeChildNodeValue(progNode, "sub_title");
		this.pfm = Parser.getNodeChildNodeValue(progNode, "pfm");
		this.desc = Parser.getNodeChildNodeValue(progNode, "desc");
		this.info = Parser.getNodeChildNodeValue(progNode, "info");
		this.url = Parser.getNodeChildNodeValue(progNode, "url");
		
        // Only direct children are examined. If there are none, the three optional lists stay
        // null.
        NodeList childNodeList = progNode.getChildNodes();
        if(childNodeList == null || childNodeList.getLength() == 0){
            Log.e(TAG, "<StationProg> childNodeList = null");
            return;
        }
        
        int childNodeListLen = childNodeList.getLength();
        // If a section name repeats, each later parse replaces the list built by the earlier one,
        // so the last section wins.
        for(int i = 0; i < childNodeListLen; i++){
            Node childNode = childNodeList.item(i);
            if(childNode.getNodeName().equals("imgs")){
                parseImgs(childNode);
            }
            else if(childNode.getNodeName().equals("links")){
                parseLinks(childNode);
            }
            else if(childNode.getNodeName().equals("metas")){
                parseMetas(childNode);
            }
        }
	}
	
    /**
     * Keeps only children named img. Whitespace text nodes (named "#text") and any other elements
     * are skipped.
     */
    private void parseImgs(Node imgsNode){
        NodeList imgsChildNodeList = imgsNode.getChildNodes();
        if(imgsChildNodeList == null || imgsChildNodeList.getLength() == 0){
            Log.e(TAG, "<parseImgs> imgsChildNodeList = null");
            return;
        }
        
        // The list is created before filtering, so a section holding only text nodes gives an
        // empty list rather than null.
        this.imgs = new ArrayList<UrlWithType>();
        
        int imgsChildNodeListLen = imgsChildNodeList.getLength();
        for(int i = 0; i < imgsChildNodeListLen; i++){
            Node imgNode = imgsChildNodeList.item(i);
            if(imgNode.getNodeName().equals("img")){
            	UrlWithType image = new Image(imgNode);
                this.imgs.add(image);
            }
        }
    }
    
    /**
     * Same pattern as parseImgs, wrapping each link child in a Link.
     */
    private void parseLinks(Node linksNode){
        NodeList linksChildNodeList = linksNode.getChildNodes();
        if(linksChildNodeList == null || linksChildNodeList.getLength() == 0){
            Log.e(TAG, "<parseLinks> linksChildNodeList = null");
            return;
        }
        
        this.links = new ArrayList<UrlWithType>();
        
        int linksChildNodeListLen = linksChildNodeList.getLength();
        for(int i = 0; i < linksChildNodeListLen; i++){
            Node linkNode = linksChildNodeList.item(i);
            if(linkNode.getNodeName().equals("link")){
            	
            	UrlWithType url = new Link(linkNode);
            	
                this.links.add(url);
            }
        }
    }
    
    /**
     * Each meta element becomes a name/value pair taken from its two attributes. Duplicate names
     * are all kept, in document order.
     */
    private void parseMetas(Node metasNode){
        NodeList metasChildNodeList = metasNode.getChildNodes();
        if(metasChildNodeList == null || metasChildNodeList.getLength() == 0){
            Log.e(TAG, "<parseMetas> metasChildNodeList = null");
            return;
        }
        
        this.metas = new ArrayList<NameValuePair>();
        
        int metasChildNodeListLen = metasChildNodeList.getLength();
        for(int i = 0; i < metasChildNodeListLen; i++){
            Node metaNode = metasChildNodeList.item(i);
            if(metaNode.getNodeName().equals("meta")){
                NameValuePair metaNameValue = new BasicNameValuePair(Parser.getNodeAttrValue(metaNode, "name"),
                                                                     Parser.getNodeAttrValue(metaNode, "value"));
                this.metas.add(metaNameValue);
            }
        }
    }
	
	public String getFt() {
		return ft;
	}
	public void setFt(String ft) {
		this.ft = ft;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getFtl() {
		return ftl;
	}
	public void setFtl(String ftl) {
		this.ftl = ftl;
	}
	public String getTol() {
		return tol;
	}
	public void setTol(String tol) {
		this.tol = tol;
	}
	public int getDur() {
		return dur;
	}
	public void setDur(int dur) {
		this.dur = dur;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
	public String getPfm() {
		return pfm;
	}
	public void setPfm(String pfm) {
		this.pfm = pfm;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * These getters return the stored list itself, so changes a caller makes to it change this
	 * object.
	 */
	public List<UrlWithType> getImgs() {
		return imgs;
	}
	public void setImgs(List<UrlWithType> imgs) {
		this.imgs = imgs;
	}
	public List<UrlWithType> getLinks() {
		return links;
	}
	public void setLinks(List<UrlWithType> links) {
		this.links = links;
	}
	public List<NameValuePair> getMetas() {
		return metas;
	}
	public void setMetas(List<NameValuePair> metas) {
		this.metas = metas;
	}
}
