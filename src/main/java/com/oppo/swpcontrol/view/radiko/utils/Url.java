/*
 * Reads an areafree attribute and a playlist_create_url child from a URL element into a small
 * value holder.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import org.w3c.dom.Node;

public class Url{
    private boolean areafree = false;
    private String playlistCreateUrl = null;
    
    private static final String TAG = "Url";
    
    public Url(Node urlNode){
        if(urlNode == null){
            return;
        }
        
        String areafreeStr = Parser.getNodeAttrValue(urlNode, "areafree");
        // When the attribute is absent, areafree keeps its false default. Any non-zero integer
        // such as 2 gives true, "0" gives false, and non-numeric text makes parseInt throw.
        if(areafreeStr != null){
            int areafreeInt = Integer.parseInt(areafreeStr);
            if(areafreeInt != 0){
                areafree = true;
            }
            else{
                areafree = false;
            }
        }

        playlistCreateUrl = Parser.getNodeChildNodeValue(urlNode, "playlist_create_url");
    }

    public boolean isAreafree() {
        return areafree;
    }

    public void setAreafree(boolean areafree) {
        this.areafree = areafree;
    }

    public String getPlaylistCreateUrl() {
        return playlistCreateUrl;
    }

    public void setPlaylistCreateUrl(String playlistCreateUrl) {
        this.playlistCreateUrl = playlistCreateUrl;
    }
}
