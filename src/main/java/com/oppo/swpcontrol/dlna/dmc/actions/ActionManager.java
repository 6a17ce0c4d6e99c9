/*
 * Gives static entry points that halt the repeating GetPositionInfo and GetTransportInfo requests
 * by delegating to DMCGetPositionInfo and DMCGetTransportInfo; stopRepeatAction stops both,
 * position first.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

/**
 * 
 * Stop all the repeat actions, including GetPositionInfo and GetTransportInfo etc.
 * 
 *
 */
public class ActionManager {
    
    public ActionManager() {
        
    }
   
    public static void stopRepeatAction() {
        stopGetPositionAction();
        stopGetTransportInfoAction();
    }
    
    public static void stopGetPositionAction() {
        DMCGetPositionInfo.stopGetPositionInfoRepeat();
    }
    
    public static void stopGetTransportInfoAction() {
        DMCGetTransportInfo.stopGetTransportInfoRepeat();
    }

}
