package com.oppo.swpcontrol.view.xiami.utils;

/**
 * Element type of XMSong.purview_roles. Nothing reads its members.
 */
public class XMPurviewRole implements java.io.Serializable {
}
