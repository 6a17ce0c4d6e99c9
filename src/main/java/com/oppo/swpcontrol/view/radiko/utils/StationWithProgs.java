/*
 * Builds one station and its programme list from a station element. The id comes from an attribute
 * and the name from a child element. The code then walks station → scd → progs and turns every
 * prog child into a StationProg stamped with the progs element's date. If any step of that path is
 * missing or empty, the method logs and leaves progs null.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StationWithProgs{

    private static final String TAG = "StationWithProgs";
    
    public String id = null;
    public String name = null;
    
    /**
     * Null unless the scd/progs path exists and progs has child nodes. It can still end up empty
     * if none of those children is a prog.
     */
    public List<StationProg> progs = null;
    
    /**
     * Leaves all fields null, for callers that fill them in themselves.
     */
    public StationWithProgs(){
    }
    
    public StationWithProgs(Node stationNode){
        if(stationNode == null){
            return;
        }
        
        this.id = Parser.getNodeAttrValue(stationNode, "id");
        this.name = Parser.getNodeChildNodeValue(stationNode, "name");

        Node scdNode = Parser.getChildNode(stationNode, "scd");
        if(scdNode == null){
            Log.e(TAG, "<StationWithProgs> scdNode = null");
            return;
        }

        Node progsNode = Parser.getChildNode(scdNode, "progs");
        if(progsNode == null){
            Log.e(TAG, "<StationWithProgs> progsNode = null");
            return;
        }

        NodeList progsChildNodeList = progsNode.getChildNodes();
        if(progsChildNodeList == null || progsChildNodeList.getLength() == 0){
            Log.e(TAG, "<StationWithProgs> progsChildNodeList = null");
            return;
        }

        // One date is read from the progs element and shared by every programme under it.
        String date = Parser.getNodeChildNodeValue(progsNode, "date");
        this.progs = new ArrayList<StationProg>();
        int progsChildNodeListLen = progsChildNodeList.getLength();
        for(int j = 0; j < progsChildNodeListLen; j++){
            Node progNode = progsChildNodeList.item(j);
            if(progNode.getNodeName().equals("prog")){
                StationProg prog = new StationProg(progNode);
                // Applied after construction, because StationProg never reads a date from its own
                // node.
                prog.setDate(date);
                this.progs.add(prog);
            }
        }
        
    }
}
