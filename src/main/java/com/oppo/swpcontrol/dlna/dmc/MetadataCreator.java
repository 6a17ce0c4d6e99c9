/*
 * Builds a DIDL-Lite XML string that describes one song as DLNA metadata. createMetadata fills a
 * DOM document with a root element carrying the namespace declarations and one item element. That
 * item holds title, album, artist and class elements, plus a res element with the play URL. The
 * document is then serialized with a Transformer. Any parser or transformer exception is printed
 * and an empty string is returned.
 */
package com.oppo.swpcontrol.dlna.dmc;

import android.util.Log;

import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.model.NeteaseSong;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetadataCreator {
	
	private static final String TAG = "MetadataCreator";
	
	/**
	 * The DIDL namespace
	 */
	private static final String DIDL_NAMESPACE = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/"; //$NON-NLS-1$
    
    /**
     * The DC (Dublin Core) namespace
     */
    private static final String DIDL_NAMESPACE_DC = "http://purl.org/dc/elements/1.1/"; //$NON-NLS-1$
	
	   /**
     * The UPNP Metadata namespace
     */
	private static final String DIDL_NAMESPACE_UPNP = "urn:schemas-upnp-org:metadata-1-0/upnp/"; //$NON-NLS-1$
    
    /**
     * The DLNA Metadata namespace
     */
	private static final String DIDL_NAMESPACE_DLNA = "urn:schemas-dlna-org:metadata-1-0/"; //$NON-NLS-1$
	
    /**
     * The required root element
     */
	private static final String DIDL_LITE = "DIDL-Lite";
    
    /**
     * Item element
     */
	private static final String DIDL_ITEM = "item";
    
    /**
     * Title element
     */
	private static final String DIDL_ITEM_TITLE = "dc:title";
    
    /**
     * Id attribute
     */
	private static final String DIDL_ITEM_ID = "id";
	
	private static final String DIDL_ITEM_parentID ="parentID";
	
	private static final String DIDL_ITEM_RESTRICTED ="restricted";
	
    
    /**
     * Album element
     */
	private static final String DIDL_ITEM_ALBUM = "upnp:album";
    
    private static final String DIDL_ITEM_ARTIST = "upnp:artist";
    
    private static final String DIDL_ITEM_CLASS = "upnp:class";
	
	private static final String DIDL_RES = "res";
	
	 /**
     * Protocol info attribute
     */
	private static final String DIDL_RES_INFO = "protocolInfo";
    
    /**
     * Size attribute
     */
	private static final String DIDL_RES_SIZE = "size";
    
    /**
     * Duration attribute
     */
	private static final String DIDL_RES_DURATION = "duration";
	
	private static final String DIDL_ITEM_DATE = "dc:date";
    
    public static String createMetadata(DlnaMediaItem item){
    	// The item must be a NeteaseSong; any other DlnaMediaItem makes this cast throw
    	// ClassCastException, which the catch blocks below do not handle.
    	NeteaseSong song = (NeteaseSong)item;
    	String str="";
    	 try {
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument(); 
			
			document.setXmlVersion("1.0");
			
			// 创建根节点
			Element didl = document.createElement(DIDL_LITE);
			// The builder is not namespace-aware, so namespaces are declared as plain xmlns
			// attributes and prefixed names such as "dc:title" are created as literal element
			// names that the serializer writes unchanged.
			didl.setAttribute("xmlns", DIDL_NAMESPACE);
			didl.setAttribute("xmlns:dc", DIDL_NAMESPACE_DC);
			didl.setAttribute("xmlns:upnp", DIDL_NAMESPACE_UPNP);
			didl.setAttribute("xmlns:dlna", DIDL_NAMESPACE_DLNA);
			document.appendChild(didl);
			
			//创建item节点及其属性
			Element itemSong = document.createElement(DIDL_ITEM);
			itemSong.setAttribute(DIDL_ITEM_ID, song.getId());
			// parentID "0" and restricted "1" are fixed values, not read from the song.
			itemSong.setAttribute(DIDL_ITEM_parentID, "0");
			itemSong.setAttribute(DIDL_ITEM_RESTRICTED, "1");
			
			//创建title节点
			Element title = document.createElement(DIDL_ITEM_TITLE);
			title.setTextContent(song.getName());
			itemSong.appendChild(title);
			
			//创建Album节点
			Element album = document.createElement(DIDL_ITEM_ALBUM);
			album.setTextContent(song.getAlbumName());
			itemSong.appendChild(album);
			
			//创建Artist节点
			Element artist = document.createElement(DIDL_ITEM_ARTIST);
			// The artist element is filled from the album artist name.
			artist.setTextContent(song.getAlbumArtistName());
			itemSong.appendChild(artist);
			
			//创建upnp class
			Element upnpclass = document.createElement(DIDL_ITEM_CLASS);
			upnpclass.setTextContent(song.getObjectClass());
			itemSong.appendChild(upnpclass);

			
			//创建res节点及其属性
			Element argument = document.createElement(DIDL_RES);
			// Duration is turned into text by string concatenation in whatever form
			// getNeteaseDuration returns; the protocol info is the same fixed audio/mpeg HTTP GET
			// string for every song.
			argument.setAttribute(DIDL_RES_DURATION, song.getNeteaseDuration()+"");
			argument.setAttribute(DIDL_RES_INFO, "http-get:*:audio/mpeg:");
			argument.setTextContent(song.getPlayUrl());
			itemSong.appendChild(argument);
			
			didl.appendChild(itemSong);
			
			//将document转为字符串
			TransformerFactory factory1 = TransformerFactory.newInstance();
			
			try {
				Transformer trans = factory1.newTransformer();
				// Sets the charset both declared and used for the output bytes; the default
				// Transformer also emits an XML declaration because OMIT_XML_DECLARATION is not
				// set.
				trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");//关键设置。
				
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				trans.transform(new DOMSource(document), new StreamResult(bo));
				// bo.toString() decodes the bytes with the platform default charset.
				str = bo.toString();
				Log.w(TAG, str);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
    	 
    	// Empty when building or serializing failed, otherwise the full XML document including its
    	// declaration.
    	return str;
    	
    }

}
