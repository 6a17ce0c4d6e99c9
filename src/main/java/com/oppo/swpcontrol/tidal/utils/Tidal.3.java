package com.oppo.swpcontrol.tidal.utils;
import android.os.Handler;
import android.os.Message;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tidal {
	private static Handler mDataMsgHandler;

	/*
	 * Parses a server reply according to the request code and posts the result to the data handler.
	 * A reply carrying "subStatus" is posted as message 189; a reply carrying "code" posts that code;
	 * otherwise the parsed content is posted.
	 */
	private static void parse(String json, int caseNum, String commandType) throws JSONException {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		// For every handled request code the posted what equals the code itself, written in hex:
		// case 29 posts 0x1D (29), case 181 posts 0xB5 (181). It stays 0 when no case matches.
		int what = 0x00;
		Object obj = null;
		Message msg;
		Map<String, Object> map;
		
		// A null reply returns before any message is built, so the handler is never told about
		// this request.
		if (json == null) {
			return;
		}
		// Every JSON null value is rewritten to an empty string before parsing, so the parse
		// helpers meet "" rather than JSONObject.NULL. Only the exact text ":null" is rewritten.
		json = json.replaceAll(":null", ":\"\"");
		// these replies are JSON arrays and are parsed in their own cases
		if (caseNum != 110 && caseNum != 150 && caseNum != 151 
				&& caseNum != 152 && caseNum != 148 && caseNum != 149) {
			// For the array request codes jsonObject stays null. Those cases must therefore never
			// touch jsonObject, and the subStatus check below is skipped for them.
			jsonObject = new JSONObject(json);
		}
		msg = new Message();
		
		// This check runs before the switch, so any object reply that holds "subStatus" is posted
		// as 0xBD (189) whatever the request code was. It returns early, so the message is never
		// tagged with commandType.
		if (jsonObject != null) {
			try {
				// get throws JSONException when the key is absent. The empty catch makes that
				// exception a "not present" test and carries on to the per-request handling.
				msg.obj = jsonObject.get("subStatus");
				msg.what = 0xBD;
				// mDataMsgHandler must be set before any reply is parsed, or this call throws
				// NullPointerException.
				mDataMsgHandler.sendMessage(msg);
				return;
			} catch (JSONException jsonException) {
				
			}
		}
		
		switch (caseNum) {
		// This case posts the whole reply object without looking for "code".
		case 194:
			what = 0xC2;
			msg.obj = jsonObject;
			break;
		case 29:
			what = 0x1D;
			// This try/catch shape repeats through the switch. If "code" is present, the break
			// inside the try posts that code in place of parsed content. If it is absent, the
			// JSONException is caught and the type-specific parser fills the message.
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUser(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 1:
			what = 0x01;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseLogin(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 2:
			what = 0x02;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseLogout(jsonObject);
			}
			
			msg.obj = obj;
			break;	
		// Cases that only read "code" have no fallback. A reply without "code" lets the
		// JSONException escape parse, and no message is posted.
		case 4:
			what = 0x04;
			msg.obj = jsonObject.get("code");
			break;
		case 5:
			what = 0x05;
			msg.obj = jsonObject.get("code");
			break;
		case 7:
			what = 0x07;
			msg.obj = jsonObject.get("code");
			break;
		case 8:
			what = 0x08;
			msg.obj = jsonObject.get("code");
			break;
		case 10:
			what = 0x0A;
			msg.obj = jsonObject.get("code");
			break;
		case 11:
			what = 0x0B;
			msg.obj = jsonObject.get("code");
			break;
		case 13:
			what = 0x0D;
			msg.obj = jsonObject.get("code");
			break;
		case 14:
			what = 0x0E;
			msg.obj = jsonObject.get("code");
			break;
		case 9:
			what = 0x09;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoritePlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 6:
			what = 0x06;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoriteArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 3:
			what = 0x03;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoriteAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 12:		
			what = 0x0C;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoriteTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 15:
			what = 0x0F;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavorites(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 31:
			what = 0x1F;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFriends(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 32:
			what = 0x20;
			msg.obj = jsonObject.get("code");
			break;
		case 33:
			what = 0x21;
			msg.obj = jsonObject.get("code");
			break;
		case 34:
		case 181:
			// Codes 34 and 181 share the playlist parser and differ only in what.
			if(caseNum == 181) {
				what = 0xB5;
			} else {
				what = 0x22;
			}			
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {				
				obj = parseUserPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 35:
		case 182:
			// Codes 35 and 182 share one parser and differ only in what.
			if(caseNum == 35) {
				what = 0x23;
			} else {
				what = 0xB6;
			}
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserPlaylist(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 36:
			what = 0x24;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserProfileUrl(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 37:
			what = 0x25;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserSharing(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 38:
			what = 0x26;
			msg.obj = jsonObject.get("code");
			break;
		case 28:
			what = 0x1C;
			msg.obj = jsonObject.get("code");
			break;
		case 30:
			what = 0x1E;
			msg.obj = jsonObject.get("code");
			break;
		case 16:
			what =	0x10;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserClients(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		case 21:
			what =	0x15;
			msg.obj = jsonObject.get("code");
			break;
		case 20:
			what =	0x14;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserClientOfflineAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 22:
			what =	0x16;
			msg.obj = jsonObject.get("code");
			break;
		case 24:
			what =	0x18;
			msg.obj = jsonObject.get("code");
			break;
		case 23:
			what =	0x17;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserClientOfflinePlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 25:
			what =	0x19;
			msg.obj = jsonObject.get("code");
			break;
		case 26:
			what =	0x1A;
			msg.obj = jsonObject.get("code");
			break;
		case 27:
			what =	0x1B;
			msg.obj = jsonObject.get("code");
			break;
		case 40:
			what =	0x28;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseRecoverPassword(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 43:
			what =	0x2B;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackContributors(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 46:
			what =	0x2E;
			msg.obj = jsonObject.get("code");
			break;
		case 45:
			what =	0x2D;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackOfflineUrl(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 42:
			what =	0x2A;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackRadio(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 41:
			what =	0x29;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrack(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 44:           
			what =	0x2C;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackStreamUrl(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 186:
			what =	0xBA;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 100:
			what =	0x64;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylist(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 101:
			what =	0x65;
			msg.obj = jsonObject.get("code");
			break;
		case 102:
			what =	0x66;
			msg.obj = jsonObject.get("code");
			break;
		case 103:
		case 104:
			// Codes 103 and 104 share one parser and differ only in what.
			if(caseNum == 104) {
				what =	0x68;
			} else {
				what =	0x67;
			}
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		// jsonObject is null here. The text is parsed again as an object only to find an error
		// reply with "code". For an array reply, new JSONObject throws, which routes to the array
		// parse.
		case 110:
			what =	0x6E;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				// If the text was an object without "code", this JSONArray constructor throws too,
				// and the exception leaves parse.
				obj = parseAlbums(new JSONArray(json));
			}
			
			msg.obj = obj;
			break;
		case 111:
		case 112:
			// Codes 111 and 112 share one parser and differ only in what.
			if(caseNum == 111) {
				what =	0x6F;
			} else {
				what =	0x70;
			}
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 113:
			what =	0x71;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbum(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 114:
			what =	0x72;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistPlaylistsCreatedby(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 115:
			what =	0x73;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtist(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 116:
			what =	0x74;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 117:
			what =	0x75;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 118:
			what =	0x76;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistPlaylistsIncluding(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 119:
			what =	0x77;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistTopTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 120:
			what =	0x78;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistRadio(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 130:
			what =	0x82;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 131:
			what =	0x83;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 132:
			what =	0x84;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 133:
			what =	0x85;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 134:
			what =	0x86;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchTrack(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 135:
			what =	0x87;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchAutocomplete(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		// Codes 148 to 152 behave alike. An object reply with "code" posts the code, and an array
		// reply is handed to parseCategorys.
		case 148:
			what =	0x94;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				// jsonArray is only assigned on this path. The parseCategorys call after the try
				// is reached only when no "code" was found.
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case 149:
			what =	0x95;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case 150:
			what =	0x96;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case 151:
			what =	0x97;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case 152:
			what =	0x98;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case 153:
			what =	0x99;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategory(jsonObject);
			}
			
			msg.obj = obj;
			break;
		// Codes 154 to 158 all use parseCategoryVideos and differ only in what. Codes 159 to 163,
		// 164 to 168, 169 to 173 and 174 to 178 follow the same pattern with their own parsers.
		case 154:
			what =	0x9A;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 155:
			what =	0x9B;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 156:
			what =	0x9C;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 157:
			what =	0x9D;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 158:
			what =	0x9E;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 159:
			what =	0x9F;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 160:
			what =	0xA0;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 161:
			what =	0xA1;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 162:
			what =	0xA2;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 163:
			what =	0xA3;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 164:
			what =	0xA4;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 165:
			what =	0xA5;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 166:
			what =	0xA6;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 167:
			what =	0xA7;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 168:
			what =	0xA8;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 169:
			what =	0xA9;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 170:
			what =	0xAA;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 171:
			what =	0xAB;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 172:
			what =	0xAC;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 173:
			what =	0xAD;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 174:
			what =	0xAE;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 175:
			what =	0xAF;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 176:
			what =	0xB0;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 177:
			what =	0xB1;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 178:
			what =	0xB2;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 179:
			what =	0xB3;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			
			break;
		case 180:
			what =	0xB4;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		case 183:
			what =	0xB7;
			msg.obj = jsonObject.get("code");
			break;
		case 184:
			what =	0xB8;
			msg.obj = jsonObject.get("code");
			break;
		case 185:
			what =	0xB9;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 187:
			what =	0xBB;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 188:
			what =	0xBC;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		case 190:
			what =	0xBE;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 191:
			what =	0xBF;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;				
		case 192:
			what =	0xC0;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 193:
			what =	0xC1;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 139:
			what =	0x8B;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSubscription(jsonObject);
			}
			
			msg.obj = obj;
			break;	
		case 140:
			what =	0x8C;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSessionClient(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 141:
			what =	0x8D;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSession(jsonObject);
			}
			
			msg.obj = obj;
			break;

		}
		// An unmatched request code still posts a message, with what 0 and a null obj.
		msg.what = what;
		
		// tag the parsed result with the command that requested it
		if(commandType != null && msg.obj instanceof Map<?, ?>) {
			// The cast is unchecked. It assumes parser maps are keyed by String.
			map = (Map<String, Object>)msg.obj;
			map.put("commandType", commandType);
		}
		
		// Exactly one message is posted per call that gets this far. Exceptions thrown earlier
		// leave the handler with no message.
		mDataMsgHandler.sendMessage(msg);

	}

}
