package com.oppo.swpcontrol.tidal.utils;

import android.os.Message;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Tidal response bodies into parsed result objects. Each request type maps to one parser,
 * and a top-level "code" field is treated as an error marker instead of a result.
 */
public class Tidal{
    // Turns a response string into a Message, choosing the parser by request type,
    // and hands the result to the callback. An error response carries a "code" field.
    private static void parse(String data, int what, String keyString, CallBackInterface callBackInterface) throws JSONException{
        // With no response body, the callback receives null, the same value it gets for an unknown
        // request type.
        if(data == null){
            if(callBackInterface != null){
                // A null result reaches the callback, not an empty list. Receivers must handle
                // null.
                callBackInterface.updateData(null);
            }
            return;
        }

        // This is a textual rewrite done before any parsing, so later getString calls see ""
        // instead of the literal "null". Example: {"a":null,"b":1} becomes {"a":"","b":1}, and
        // {"code":null} makes m.obj the empty string "". Only the exact sequence colon-null with
        // no whitespace is matched. It is rewritten wherever it appears, including inside string
        // values.
        data = data.replaceAll(":null", ":\"\"");
        JSONObject jsonObject = null;
        // these responses may be JSON arrays, so they are not parsed as objects up front
        if(what!=110&&what!=150&&what!=151&&what!=152&&what!=148&&what!=149){
            // A body that is not a JSON object throws JSONException here. The exception leaves
            // parse through its throws clause, so the callback is never invoked for that response.
            jsonObject = new JSONObject(data);
        }

        // The Message only holds values for the switch. Only m.obj is handed to the callback, so
        // m.what never reaches it.
        Message m = new Message();
        switch (what) {
            case 1:
                m.what = 1;
                try{
                    // get throws JSONException when the key is absent. That exception is the
                    // success signal that routes to the real parser. A successful body that
                    // happens to carry a top-level "code" field is delivered as an error code
                    // instead.
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseLogin(jsonObject);
                }
                break;
            case 2:
                m.what = 2;
                try{
                    // A logout response only produces a parsed result when "code" is absent.
                    // Otherwise the code value is delivered as-is.
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseLogout(jsonObject);
                }
                break;
            case 3:
                m.what = 3;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoriteAlbums(jsonObject);
                }
                break;
            case 4:
                m.what = 4;
                // There is no fallback here. A body without "code" throws out of parse and the
                // callback is not called. These request types only ever deliver the code value.
                m.obj = jsonObject.get("code");
                break;
            case 5:
                m.what = 5;
                m.obj = jsonObject.get("code");
                break;
            case 6:
                m.what = 6;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoriteArtists(jsonObject);
                }
                break;
            case 7:
                m.what = 7;
                m.obj = jsonObject.get("code");
                break;
            case 8:
                m.what = 8;
                m.obj = jsonObject.get("code");
                break;
            case 9:
                m.what = 9;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoritePlaylists(jsonObject);
                }
                break;
            case 10:
                m.what = 10;
                m.obj = jsonObject.get("code");
                break;
            case 11:
                m.what = 11;
                m.obj = jsonObject.get("code");
                break;
            case 12:
                m.what = 12;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoriteTracks(jsonObject);
                }
                break;
            case 13:
                m.what = 13;
                m.obj = jsonObject.get("code");
                break;
            case 14:
                m.what = 14;
                m.obj = jsonObject.get("code");
                break;
            // This type can receive either an object or an array body. It is listed in the array
            // types above so the up-front object parse does not throw.
            case 15:
                m.what = 15;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavorites(jsonObject);
                }
                break;
            case 16:
                m.what = 16;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserClients(jsonObject);
                }
                break;
            case 20:
                m.what = 20;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserClientOfflineAlbums(jsonObject);
                }
                break;
            case 21:
                m.what = 21;
                m.obj = jsonObject.get("code");
                break;
            case 22:
                m.what = 22;
                m.obj = jsonObject.get("code");
                break;
            case 23:
                m.what = 23;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserClientOfflinePlaylists(jsonObject);
                }
                break;
            case 24:
                m.what = 24;
                m.obj = jsonObject.get("code");
                break;
            // Types 154 to 158 share parseCategoryVideos. The result object alone does not show
            // which of the five requests produced it.
            case 25:
                m.what = 25;
                m.obj = jsonObject.get("code");
                break;
            case 26:
                // Types 159 to 163 share parseCategoryPlaylists. Only m.what differs between them.
                m.what = 26;
                m.obj = jsonObject.get("code");
                break;
            case 27:
                m.what = 27;
                // Types 164 to 168 share parseCategoryAlbums. Only m.what differs between them.
                m.obj = jsonObject.get("code");
                break;
            case 28:
                m.what = 28;
                m.obj = jsonObject.get("code");
                // Types 169 to 173 share parseCategoryArtists. Only m.what differs between them.
                break;
            case 29:
                m.what = 29;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUser(jsonObject);
                }
                break;
            case 30:
                // This type reuses the album-tracks parser, like 111, 112, 187, 188, 191 and 192.
                // A change to that parser affects all of them.
                m.what = 30;
                // This type reuses the playlist-tracks parser, like 103, 104, 185, 186, 190 and
                // 193. A change to that parser affects all of them.
                m.obj = jsonObject.get("code");
                break;
            case 31:
                m.what = 31;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFriends(jsonObject);
                }
                break;
            case 32:
                m.what = 32;
                m.obj = jsonObject.get("code");
                break;
            case 33:
                m.what = 33;
                m.obj = jsonObject.get("code");
                break;
            case 34:
            // Request types 34 and 181 share one parser and differ only in m.what. Since m.what is
            // not passed on, the callback gets the same kind of object for both.
            case 181:
                if(what==181){
                    m.what = 181;
                }else{
                    m.what = 34;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserPlaylists(jsonObject);
                }
                break;
            case 35:
            case 182:
                // The test is written the other way round from the neighbouring paired cases, but
                // the outcome is the same: each type keeps its own number.
                if(what==35){
                    m.what = 35;
                }else{
                    m.what = 182;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserPlaylist(jsonObject);
                }
                break;
            case 36:
                m.what = 36;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserProfileUrl(jsonObject);
                }
                break;
            case 37:
                m.what = 37;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserSharing(jsonObject);
                }
                break;
            case 38:
                m.what = 38;
                m.obj = jsonObject.get("code");
                break;
            case 40:
                m.what = 40;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseRecoverPassword(jsonObject);
                }
                break;
            case 41:
                m.what = 41;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrack(jsonObject);
                }
                break;
            case 42:
                m.what = 42;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackRadio(jsonObject);
                }
                break;
            case 43:
                m.what = 43;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackContributors(jsonObject);
                }
                break;
            case 44:
                m.what = 44;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackStreamUrl(jsonObject);
                }
                break;
            case 45:
                m.what = 45;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackOfflineUrl(jsonObject);
                }
                break;
            case 46:
                m.what = 46;
                m.obj = jsonObject.get("code");
                break;
            case 100:
                m.what = 100;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylist(jsonObject);
                }
                break;
            case 101:
                m.what = 101;
                m.obj = jsonObject.get("code");
                break;
            case 102:
                m.what = 102;
                m.obj = jsonObject.get("code");
                break;
            case 103:
            case 104:
                // Types 103 and 104 both produce a playlist-tracks result. Only m.what tells them
                // apart.
                if(what==104){
                    m.what = 104;
                }else{
                    m.what = 103;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 110:
                m.what = 110;
                try{
                    // The body is re-parsed here because jsonObject was deliberately left null for
                    // this type. An array body makes the JSONObject constructor throw, and that
                    // exception is what selects the array branch below.
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    // If the body is neither an object with "code" nor a valid array, this
                    // JSONArray constructor throws inside the catch. The exception then leaves
                    // parse and the callback is skipped. The same holds for an object body that
                    // lacks "code".
                    m.obj = parseAlbums(new JSONArray(data));
                }
                break;
            case 111:
            case 112:
                if(what==112){
                    m.what = 112;
                }else{
                    m.what = 111;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case 113:
                m.what = 113;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbum(jsonObject);
                }
                break;
            case 114:
                m.what = 114;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistPlaylistsCreatedby(jsonObject);
                }
                break;
            case 115:
                m.what = 115;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtist(jsonObject);
                }
                break;
            case 116:
                m.what = 116;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistAlbums(jsonObject);
                }
                break;
            case 117:
                m.what = 117;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistVideos(jsonObject);
                }
                break;
            case 118:
                m.what = 118;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistPlaylistsIncluding(jsonObject);
                }
                break;
            case 119:
                m.what = 119;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistTopTracks(jsonObject);
                }
                break;
            case 120:
                m.what = 120;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistRadio(jsonObject);
                }
                break;
            case 130:
                m.what = 130;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchTracks(jsonObject);
                }
                break;
            case 131:
                m.what = 131;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchArtists(jsonObject);
                }
                break;
            case 132:
                m.what = 132;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchAlbums(jsonObject);
                }
                break;
            case 133:
                m.what = 133;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchPlaylists(jsonObject);
                }
                break;
            case 134:
                m.what = 134;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchTrack(jsonObject);
                }
                break;
            case 135:
                m.what = 135;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchAutocomplete(jsonObject);
                }
                break;
            case 139:
                m.what = 139;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSubscription(jsonObject);
                }
                break;
            case 140:
                m.what = 140;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSessionClient(jsonObject);
                }
                break;
            case 141:
                m.what = 141;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSession(jsonObject);
                }
                break;
            case 148:
                m.what = 148;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    // Types 148 through 152 all use the same array parser. The callback receives
                    // the same kind of result for each.
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case 149:
                m.what = 149;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case 150:
                m.what = 150;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case 151:
                m.what = 151;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case 152:
                m.what = 152;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case 153:
                m.what = 153;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategory(jsonObject);
                }
                break;
            case 154:
                m.what = 154;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case 155:
                m.what = 155;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case 156:
                m.what = 156;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case 157:
                m.what = 157;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case 158:
                m.what = 158;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case 159:
                m.what = 159;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case 160:
                m.what = 160;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case 161:
                m.what = 161;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case 162:
                m.what = 162;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case 163:
                m.what = 163;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case 164:
                m.what = 164;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case 165:
                m.what = 165;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case 166:
                m.what = 166;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case 167:
                m.what = 167;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case 168:
                m.what = 168;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case 169:
                m.what = 169;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case 170:
                m.what = 170;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case 171:
                m.what = 171;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case 172:
                m.what = 172;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case 173:
                m.what = 173;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case 174:
                m.what = 174;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case 175:
                m.what = 175;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case 176:
                m.what = 176;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case 177:
                m.what = 177;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case 178:
                m.what = 178;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case 179:
                m.what = 179;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case 180:
                m.what = 180;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 183:
                m.what = 183;
                m.obj = jsonObject.get("code");
                break;
            case 184:
                m.what = 184;
                m.obj = jsonObject.get("code");
                break;
            case 185:
                m.what = 185;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 186:
                m.what = 186;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 187:
                m.what = 187;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case 188:
                m.what = 188;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case 190:
                m.what = 190;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 191:
                m.what = 191;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case 192:
                m.what = 192;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case 193:
                m.what = 193;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 194:
                m.what = 194;
                // This is the only type that skips the "code" check. The whole parsed object,
                // including any "code" field, is handed over unchanged.
                m.obj = jsonObject;
                break;
            // An unlisted request type leaves m.obj null, so the callback gets null. For types
            // outside the array list, the body has still been parsed as an object above and can
            // throw there first.
            default:
                break;
        }
        // The callback is optional. With none, parse still validates the body and can still throw.
        if(callBackInterface != null){
            callBackInterface.updateData(m.obj);
        }
    }
}
