/*
 * Builds, in its constructor, an in-memory catalogue of a music streaming service: artists, albums
 * with their tracks, editorial playlists, category picks and three users with subscriptions,
 * favourites and one user playlist. Query methods filter and sort this data, and the JSON methods
 * turn entries into LinkedHashMaps, whose insertion order fixes the order of the keys. Favourites
 * and user playlists are the mutable state here; addFavorite, removeFavorite and createPlaylist
 * change them. Seeded dates are offsets from a fixed constant instant, while favourites and
 * playlists added later are stamped with the current clock time.
 */
package stubs.tidal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The data of the streaming-service stand-in (TidalApiServer): a small catalogue (artists,
 * albums with their tracks, editorial playlists, the featured/rising/discovery/moods/genres
 * categories), the client token the app is registered with, the promo coupon, and three users
 * with their subscriptions (alice: HIFI, bob: FREE, carol: PREMIUM that has lapsed), their
 * favourites and their own playlists, which change as the app changes them. The JSON it gives
 * out has the keys, in the order, the app's parsers read.
 */
public class TidalCatalogue {

    static final List<String> FAVORITE_KINDS = Arrays.asList("albums", "artists", "playlists", "tracks");
    private static final long DAY = 24L * 3600 * 1000;
    /** 2026-12-01T00:00:00Z: "now" of the data's dates. */
    private static final long EPOCH = 1796083200000L;

    final Set<String> clientTokens = new HashSet<String>(Arrays.asList("YOUR_TIDAL_TOKEN"));
    String couponCode = "HARBOUR3M";
    String couponExpDate = "2027-06-30";

    static final class Artist {
        int id;
        String name, picture;

        String genre(TidalCatalogue c) {
            for (Album a : c.albums.values()) {
                if (a.artist == this) {
                    return a.genre;
                }
            }
            return "";
        }
    }

    static final class Album {
        int id;
        String title, cover, type, releaseDate, genre, producer;
        Artist artist;
        final List<Track> tracks = new ArrayList<Track>();
    }

    static final class Track {
        int id, trackNumber, duration, popularity;
        String title;
        Album album;
        boolean allowStreaming = true;
    }

    static final class Playlist {
        String uuid, title, description, image, type;
        int owner; // 0: the service's editors
        String ownerName;
        long created, lastUpdated;
        int version = 1;
        final List<Track> tracks = new ArrayList<Track>();

        String etag() {
            return "\"" + version + "\"";
        }

        void touch() {
            version++;
            lastUpdated = System.currentTimeMillis();
        }
    }

    static final class User {
        int id;
        String username, password, firstName, lastName, email, countryCode = "US";
        String tier, validUntil;
        boolean lapsed;
        // favourite id -> time added, per kind, newest last
        final Map<String, Map<String, Long>> favorites = new LinkedHashMap<String, Map<String, Long>>();

        String highestSoundQuality() {
            return tier.equals("HIFI") ? "LOSSLESS" : tier.equals("PREMIUM") ? "HIGH" : "LOW";
        }
    }

    final Map<Integer, Artist> artists = new LinkedHashMap<Integer, Artist>();
    final Map<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
    final Map<Integer, Track> tracks = new LinkedHashMap<Integer, Track>();
    final Map<String, Playlist> playlists = new LinkedHashMap<String, Playlist>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** category -> [name, path] of each sub-category. */
    final Map<String, String[][]> categories = new LinkedHashMap<String, String[][]>();
    /** "category/path/kind" -> ids (album and track ids as strings, playlist uuids). */
    private final Map<String, List<String>> picks = new LinkedHashMap<String, List<String>>();
    private int nextPlaylist = 100;

    public TidalCatalogue() {
        artist(1001, "Nora Vale");
        artist(1002, "The Quiet Harbour");
        artist(1003, "Milo Brandt Trio");
        artist(1004, "Sable & Reed");
        artist(1005, "Kasimir Ode");
        artist(1006, "Lumen Choir");
        album(2001, "Harbour Lights", 1002, "ALBUM", "2026-11-20", "pop", "Ada Kerr",
                "Lanterns", "Breakwater", "Slow Tide", "Gulls at Dawn", "Home Port");
        album(2002, "Night Ferry", 1002, "EP", "2026-06-02", "pop", "Ada Kerr",
                "Night Ferry", "Deck Lights", "Crossing");
        album(2003, "Blue Hours", 1003, "ALBUM", "2025-03-14", "jazz", "Sam Ito",
                "Blue Hour", "Walking Bass", "Late Set", "Brushes", "After Midnight");
        album(2004, "Standards Live", 1003, "COMPILATION", "2024-09-01", "jazz", "Sam Ito",
                "Autumn Standard", "Club Encore", "Ballad for Rain", "Last Call");
        album(2005, "Northern Rain", 1001, "ALBUM", "2026-12-01", "pop", "Ada Kerr",
                "Northern Rain", "Paper Boats", "Glasshouse", "Cold Light", "Winter Letters");
        album(2006, "Paper Boats", 1001, "SINGLE", "2026-10-10", "pop", "Ada Kerr", "Paper Boats");
        album(2007, "Iron & Velvet", 1004, "ALBUM", "2026-08-08", "rock", "Jon Pike",
                "Iron", "Velvet", "Static Heart", "Engine Room", "Long Road");
        album(2008, "Low Tide", 1004, "EP", "2025-12-12", "rock", "Jon Pike",
                "Low Tide", "Undertow", "Riptide (Live)");
        album(2009, "Etudes for Glass", 1005, "ALBUM", "2023-05-05", "classical", "Eva Holm",
                "Etude I", "Etude II", "Etude III", "Etude IV");
        album(2010, "Vespers", 1006, "ALBUM", "2026-11-01", "classical", "Eva Holm",
                "Kyrie", "Magnificat", "Nunc Dimittis", "Amen");
        // Not cleared for streaming in this country.
        tracks.get(20083).allowStreaming = false;

        editorial(1, "New Arrivals", "The week's new releases.", 20051, 20011, 20101, 20071, 20012);
        editorial(2, "Staff Picks", "What the editors play.", 20031, 20021, 20091, 20052, 20072);
        editorial(3, "Studio Sessions", "Recorded for us.", 20041, 20042, 20013);
        editorial(4, "Most Played", "The top tracks right now.", 20051, 20011, 20061, 20031, 20071, 20101);
        editorial(5, "Calm Evening", "Slow songs for the evening.", 20014, 20033, 20091, 20102, 20023);
        editorial(6, "Friday Party", "Loud and bright.", 20071, 20073, 20012, 20053);
        editorial(7, "Focus", "Music to work to.", 20092, 20093, 20034, 20103);
        editorial(8, "Pop Essentials", "Pop in one place.", 20011, 20051, 20061, 20021, 20015);
        editorial(9, "Jazz Essentials", "Jazz in one place.", 20031, 20032, 20041, 20044);
        editorial(10, "Rock Essentials", "Rock in one place.", 20071, 20072, 20081, 20082);
        editorial(11, "Classical Essentials", "Classical in one place.", 20091, 20101, 20094, 20104);

        categories.put("featured", new String[][]{{"New", "new"}, {"Recommended", "recommended"},
                {"Exclusive", "exclusive"}, {"Top 20", "top"}});
        categories.put("rising", new String[][]{{"New", "new"}});
        categories.put("discovery", new String[][]{{"New", "new"}});
        categories.put("moods", new String[][]{{"Relax", "relax"}, {"Party", "party"}, {"Focus", "focus"}});
        categories.put("genres", new String[][]{{"Pop", "pop"}, {"Jazz", "jazz"}, {"Rock", "rock"},
                {"Classical", "classical"}});
        pick("featured/new/playlists", pl(1), pl(3));
        pick("featured/recommended/playlists", pl(2), pl(5), pl(8));
        pick("featured/exclusive/playlists", pl(3));
        pick("featured/top/playlists", pl(4), pl(6));
        pick("featured/recommended/albums", "2003", "2007", "2010", "2001");
        pick("featured/exclusive/albums", "2004");
        pick("featured/recommended/tracks", "20031", "20071", "20091", "20012");
        pick("featured/exclusive/tracks", "20041", "20042");
        pick("rising/new/albums", "2007", "2008", "2010", "2006");
        pick("rising/new/tracks", "20071", "20072", "20081", "20101", "20061", "20102");
        pick("discovery/new/albums", "2009", "2004", "2003", "2002");
        pick("discovery/new/tracks", "20091", "20042", "20033", "20022");
        pick("moods/relax/playlists", pl(5), pl(7));
        pick("moods/party/playlists", pl(6), pl(4));
        pick("moods/focus/playlists", pl(7));
        pick("genres/pop/playlists", pl(8));
        pick("genres/jazz/playlists", pl(9));
        pick("genres/rock/playlists", pl(10));
        pick("genres/classical/playlists", pl(11));

        User alice = user(501, "alice", "alice-pass", "Alice", "Lind", "HIFI", "2030-01-01", false);
        User bob = user(502, "bob", "bob-pass", "Bob", "Moss", "FREE", "2030-01-01", false);
        user(503, "carol", "carol-pass", "Carol", "West", "PREMIUM", "2026-10-01", true);
        fav(alice, "albums", "2001", "2003");
        fav(alice, "artists", "1002", "1004");
        fav(alice, "tracks", "20051", "20031", "20071");
        fav(alice, "playlists", pl(2));
        Playlist road = createPlaylist(alice, "Road Trip", "Songs for the car.");
        for (int id : new int[]{20071, 20011, 20053, 20032}) {
            road.tracks.add(tracks.get(id));
        }
        fav(bob, "tracks", "20011");
    }

    private static String pl(int n) {
        return String.format("a0000000-0000-4000-8000-%012d", n);
    }

    private void artist(int id, String name) {
        Artist a = new Artist();
        a.id = id;
        a.name = name;
        a.picture = String.format("b%07d-0000-4000-8000-%012d", id, id);
        artists.put(id, a);
    }

    private void album(int id, String title, int artistId, String type, String date, String genre,
                       String producer, String... trackTitles) {
        Album a = new Album();
        a.id = id;
        a.title = title;
        a.artist = artists.get(artistId);
        a.type = type;
        a.releaseDate = date;
        a.genre = genre;
        a.producer = producer;
        a.cover = String.format("c%07d-0000-4000-8000-%012d", id, id);
        albums.put(id, a);
        for (int i = 0; i < trackTitles.length; i++) {
            Track t = new Track();
            t.id = id * 10 + i + 1;
            t.trackNumber = i + 1;
            t.title = trackTitles[i];
            t.album = a;
            t.duration = 150 + (t.id * 37) % 150;
            t.popularity = (t.id * 53) % 100;
            a.tracks.add(t);
            tracks.put(t.id, t);
        }
    }

    private void editorial(int n, String title, String description, int... trackIds) {
        Playlist p = new Playlist();
        p.uuid = pl(n);
        p.title = title;
        p.description = description;
        p.image = String.format("d%07d-0000-4000-8000-%012d", n, n);
        p.type = "EDITORIAL";
        p.ownerName = "TIDAL";
        p.created = p.lastUpdated = EPOCH - n * DAY;
        for (int id : trackIds) {
            p.tracks.add(tracks.get(id));
        }
        playlists.put(p.uuid, p);
    }

    private void pick(String key, String... ids) {
        picks.put(key, Arrays.asList(ids));
    }

    private User user(int id, String name, String pass, String first, String last, String tier,
                      String validUntil, boolean lapsed) {
        User u = new User();
        u.id = id;
        u.username = name;
        u.password = pass;
        u.firstName = first;
        u.lastName = last;
        u.email = name + "@example.org";
        u.tier = tier;
        u.validUntil = validUntil;
        u.lapsed = lapsed;
        for (String k : FAVORITE_KINDS) {
            u.favorites.put(k, new LinkedHashMap<String, Long>());
        }
        users.put(id, u);
        return u;
    }

    private void fav(User u, String kind, String... ids) {
        long t = EPOCH - 30 * DAY;
        for (String id : ids) {
            u.favorites.get(kind).put(id, t += DAY);
        }
    }

    // ------------------------------------------------------------------ rules

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    boolean expired(User u) {
        return u.lapsed;
    }

    private static final List<String> QUALITIES = Arrays.asList("LOW", "HIGH", "LOSSLESS");

    /** The asked quality, lowered to the best the subscription allows. */
    static String capQuality(String asked, String highest) {
        int a = QUALITIES.indexOf(asked), h = QUALITIES.indexOf(highest);
        return QUALITIES.get(Math.min(a < 0 ? 1 : a, h));
    }

    List<Album> artistAlbums(Artist ar, String filter) {
        List<Album> out = new ArrayList<Album>();
        for (Album a : albums.values()) {
            if (a.artist != ar) {
                continue;
            }
            boolean match = "EPSANDSINGLES".equals(filter) ? (a.type.equals("EP") || a.type.equals("SINGLE"))
                    : "COMPILATIONS".equals(filter) ? a.type.equals("COMPILATION") : a.type.equals("ALBUM");
            if (match) {
                out.add(a);
            }
        }
        return out;
    }

    List<Track> topTracks(Artist ar) {
        List<Track> out = new ArrayList<Track>();
        for (Track t : tracks.values()) {
            if (t.album.artist == ar) {
                out.add(t);
            }
        }
        Collections.sort(out, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return b.popularity - a.popularity;
            }
        });
        return out;
    }

    /** Tracks of the genre, the seed artist's own first. */
    List<Track> radio(String genre, int artistId) {
        List<Track> own = new ArrayList<Track>(), other = new ArrayList<Track>();
        for (Track t : tracks.values()) {
            if (t.album.genre.equals(genre)) {
                (t.album.artist.id == artistId ? own : other).add(t);
            }
        }
        own.addAll(other);
        return own;
    }

    List<Map<String, Object>> search(String kind, String query) {
        String needle = query.toLowerCase(Locale.ROOT).trim();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (kind.equals("artists")) {
            for (Artist a : artists.values()) {
                if (has(a.name, needle)) {
                    out.add(artistJson(a));
                }
            }
        } else if (kind.equals("albums")) {
            for (Album a : albums.values()) {
                if (has(a.title, needle) || has(a.artist.name, needle)) {
                    out.add(albumJson(a));
                }
            }
        } else if (kind.equals("tracks")) {
            for (Track t : tracks.values()) {
                if (has(t.title, needle) || has(t.album.artist.name, needle)) {
                    out.add(trackJson(t));
                }
            }
        } else if (kind.equals("playlists")) {
            for (Playlist p : playlists.values()) {
                if (p.owner == 0 && has(p.title, needle)) {
                    out.add(playlistJson(p));
                }
            }
        } else {
            return null;
        }
        return out;
    }

    private static boolean has(String s, String needle) {
        return needle.length() > 0 && s.toLowerCase(Locale.ROOT).contains(needle);
    }

    Map<String, Object> autocomplete(String query, String types, int limit) {
        List<Object> items = new ArrayList<Object>();
        String[][] kinds = {{"ARTIST", "artists"}, {"ALBUM", "albums"}, {"TRACK", "tracks"}, {"PLAYLIST", "playlists"}};
        for (String[] k : kinds) {
            if (types != null && !types.contains(k[0])) {
                continue;
            }
            List<Map<String, Object>> hits = search(k[1], query);
            for (int i = 0; i < hits.size() && i < limit; i++) {
                Map<String, Object> it = new LinkedHashMap<String, Object>();
                it.put("type", k[0]);
                it.put("item", hits.get(i));
                items.add(it);
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("limit", limit);
        m.put("offset", 0);
        m.put("totalNumberOfItems", items.size());
        m.put("items", items);
        return m;
    }

    List<Map<String, Object>> categoriesJson(String category) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (String[] c : categories.get(category)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("name", c[0]);
            m.put("path", c[1]);
            m.put("hasPlaylists", categoryItems(category, c[1], "playlists").size() > 0);
            m.put("hasArtists", false);
            m.put("hasAlbums", categoryItems(category, c[1], "albums").size() > 0);
            m.put("hasTracks", categoryItems(category, c[1], "tracks").size() > 0);
            m.put("hasVideos", false);
            m.put("image", String.format("e%07d-0000-4000-8000-%012d", Math.abs(c[1].hashCode()) % 10000000, 0));
            out.add(m);
        }
        return out;
    }

    /** The items of a sub-category, or null when there is no such sub-category or kind. */
    List<Map<String, Object>> categoryItems(String category, String path, String kind) {
        boolean known = false;
        for (String[] c : categories.get(category)) {
            known |= c[1].equals(path);
        }
        if (!known || !Arrays.asList("playlists", "albums", "tracks", "artists", "videos").contains(kind)) {
            return null;
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<String> ids = picks.get(category + "/" + path + "/" + kind);
        if (category.equals("genres") && !kind.equals("playlists")) {
            for (Album a : albums.values()) {
                if (a.genre.equals(path)) {
                    if (kind.equals("albums")) {
                        out.add(albumJson(a));
                    } else if (kind.equals("tracks")) {
                        out.addAll(tracksJson(a.tracks));
                    }
                }
            }
        } else if (category.equals("featured") && (path.equals("new") || path.equals("top"))
                && (kind.equals("albums") || kind.equals("tracks"))) {
            List<Album> byDate = new ArrayList<Album>(albums.values());
            Collections.sort(byDate, new Comparator<Album>() {
                @Override
                public int compare(Album a, Album b) {
                    return b.releaseDate.compareTo(a.releaseDate);
                }
            });
            if (path.equals("new")) {
                for (Album a : byDate) {
                    if (kind.equals("albums")) {
                        out.add(albumJson(a));
                    } else {
                        out.add(trackJson(a.tracks.get(0)));
                    }
                }
            } else {
                List<Track> top = new ArrayList<Track>(tracks.values());
                Collections.sort(top, new Comparator<Track>() {
                    @Override
                    public int compare(Track a, Track b) {
                        return b.popularity - a.popularity;
                    }
                });
                Set<Integer> seen = new HashSet<Integer>();
                for (Track t : top) {
                    if (kind.equals("tracks")) {
                        out.add(trackJson(t));
                    } else if (seen.add(t.album.id)) {
                        out.add(albumJson(t.album));
                    }
                }
            }
        } else if (ids != null) {
            for (String id : ids) {
                if (kind.equals("playlists")) {
                    out.add(playlistJson(playlists.get(id)));
                } else if (kind.equals("albums")) {
                    out.add(albumJson(albums.get(Integer.valueOf(id))));
                } else if (kind.equals("tracks")) {
                    out.add(trackJson(tracks.get(Integer.valueOf(id))));
                }
            }
        }
        return out;
    }

    List<Map<String, Object>> favoritesJson(User u, String kind, String order, final String direction) {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(u.favorites.get(kind).entrySet());
        final boolean byName = "NAME".equals(order);
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                int c = byName ? a.getKey().compareTo(b.getKey()) : a.getValue().compareTo(b.getValue());
                // Without an order the list comes newest first.
                return "DESC".equalsIgnoreCase(direction) || direction == null ? -c : c;
            }
        });
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Long> e : entries) {
            Map<String, Object> item = itemJson(kind, e.getKey());
            if (item == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("created", TidalApiServer.isoDate(e.getValue()));
            m.put("item", item);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> itemJson(String kind, String id) {
        try {
            if (kind.equals("albums")) {
                Album a = albums.get(Integer.valueOf(id));
                return a == null ? null : albumJson(a);
            }
            if (kind.equals("artists")) {
                Artist a = artists.get(Integer.valueOf(id));
                return a == null ? null : artistJson(a);
            }
            if (kind.equals("tracks")) {
                Track t = tracks.get(Integer.valueOf(id));
                return t == null ? null : trackJson(t);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        Playlist p = playlists.get(id);
        return p == null ? null : playlistJson(p);
    }

    boolean addFavorite(User u, String kind, String id) {
        if (id == null || itemJson(kind, id) == null) {
            return false;
        }
        u.favorites.get(kind).put(id, System.currentTimeMillis());
        return true;
    }

    boolean removeFavorite(User u, String kind, String id) {
        return u.favorites.get(kind).remove(id) != null;
    }

    List<Map<String, Object>> userPlaylistsJson(User u, String order, String direction) {
        List<Playlist> own = new ArrayList<Playlist>();
        for (Playlist p : playlists.values()) {
            if (p.owner == u.id) {
                own.add(p);
            }
        }
        if ("DATE".equals(order)) {
            Collections.sort(own, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist a, Playlist b) {
                    return Long.compare(a.created, b.created);
                }
            });
            if ("DESC".equalsIgnoreCase(direction)) {
                Collections.reverse(own);
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Playlist p : own) {
            out.add(playlistJson(p));
        }
        return out;
    }

    Playlist createPlaylist(User u, String title, String description) {
        Playlist p = new Playlist();
        int n = nextPlaylist++;
        p.uuid = String.format("f0000000-0000-4000-8000-%012d", n);
        p.title = title == null ? "" : title;
        p.description = description == null ? "" : description;
        p.image = String.format("d%07d-0000-4000-8000-%012d", n, n);
        p.type = "USER";
        p.owner = u.id;
        p.ownerName = u.username;
        p.created = p.lastUpdated = Math.max(System.currentTimeMillis(), EPOCH + n);
        playlists.put(p.uuid, p);
        return p;
    }

    // ------------------------------------------------------------------ JSON as the app reads it

    Map<String, Object> artistJson(Artist a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("url", "http://www.tidal.example/artist/" + a.id);
        m.put("picture", a.picture);
        return m;
    }

    private static Map<String, Object> label(String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", 7);
        m.put("name", name);
        m.put("subLabelId", 70);
        m.put("subLabelName", name + " Sessions");
        m.put("providerId", 700);
        m.put("providerName", "Harbour Distribution");
        return m;
    }

    Map<String, Object> albumJson(Album a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        int duration = 0;
        for (Track t : a.tracks) {
            duration += t.duration;
        }
        m.put("id", a.id);
        m.put("title", a.title);
        m.put("cover", a.cover);
        m.put("artist", artistJson(a.artist));
        m.put("duration", duration);
        m.put("streamReady", true);
        m.put("streamStartDate", a.releaseDate + "T00:00:00.000+0000");
        m.put("allowStreaming", true);
        m.put("premiumStreamingOnly", false);
        m.put("numberOfTracks", a.tracks.size());
        m.put("numberOfVolumes", 1);
        m.put("releaseDate", a.releaseDate);
        m.put("copyright", "(P) " + a.releaseDate.substring(0, 4) + " Harbour Records");
        m.put("type", a.type);
        m.put("version", "");
        m.put("url", "http://www.tidal.example/album/" + a.id);
        m.put("albumCover", a.cover);
        m.put("partialNumberOfTracks", 0);
        m.put("genre", a.genre);
        m.put("recordLabel", label("Harbour Records"));
        m.put("salesStartDate", a.releaseDate);
        m.put("salesReady", true);
        m.put("albumOnly", false);
        m.put("trackOnly", false);
        m.put("priceCode", "B");
        return m;
    }

    List<Map<String, Object>> albumsJson(List<Album> list) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Album a : list) {
            out.add(albumJson(a));
        }
        return out;
    }

    Map<String, Object> trackJson(Track t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", t.id);
        m.put("title", t.title);
        m.put("album", albumJson(t.album));
        m.put("artist", artistJson(t.album.artist));
        m.put("duration", t.duration);
        m.put("allowStreaming", t.allowStreaming);
        m.put("streamReady", t.allowStreaming);
        m.put("streamStartDate", t.album.releaseDate + "T00:00:00.000+0000");
        m.put("premiumStreamingOnly", false);
        m.put("trackNumber", t.trackNumber);
        m.put("volumeNumber", 1);
        m.put("version", "");
        m.put("popularity", t.popularity);
        m.put("copyright", "(P) " + t.album.releaseDate.substring(0, 4) + " Harbour Records");
        m.put("url", "http://www.tidal.example/track/" + t.id);
        m.put("recordLabel", label("Harbour Records"));
        m.put("salesStartDate", t.album.releaseDate);
        m.put("salesReady", true);
        m.put("albumOnly", false);
        m.put("priceCode", "B");
        return m;
    }

    List<Map<String, Object>> tracksJson(List<Track> list) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Track t : list) {
            out.add(trackJson(t));
        }
        return out;
    }

    List<Map<String, Object>> contributorsJson(Track t) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        String[][] roles = {{t.album.artist.name, "Main Artist"}, {t.album.producer, "Producer"}};
        for (String[] r : roles) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("name", r[0]);
            m.put("role", r[1]);
            out.add(m);
        }
        return out;
    }

    Map<String, Object> playlistJson(Playlist p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        int duration = 0;
        for (Track t : p.tracks) {
            duration += t.duration;
        }
        m.put("uuid", p.uuid);
        m.put("title", p.title);
        m.put("image", p.image);
        m.put("numberOfTracks", p.tracks.size());
        m.put("description", p.description);
        m.put("duration", duration);
        m.put("lastUpdated", TidalApiServer.isoDate(p.lastUpdated));
        m.put("created", TidalApiServer.isoDate(p.created));
        m.put("type", p.type);
        m.put("publicPlaylist", p.owner == 0);
        m.put("url", "http://www.tidal.example/playlist/" + p.uuid);
        Map<String, Object> creator = new LinkedHashMap<String, Object>();
        creator.put("id", p.owner);
        creator.put("name", p.ownerName);
        m.put("creator", creator);
        return m;
    }

    Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("username", u.username);
        m.put("firstName", u.firstName);
        m.put("lastName", u.lastName);
        m.put("gender", "");
        m.put("email", u.email);
        m.put("picture", String.format("a%07d-0000-4000-8000-%012d", u.id, u.id));
        m.put("dateOfBirth", "1990-01-01");
        m.put("newsletter", "false");
        m.put("facebookUid", 0);
        return m;
    }

    Map<String, Object> subscriptionJson(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("validUntil", u.validUntil + "T00:00:00.000+0000");
        m.put("status", u.lapsed ? "EXPIRED" : "ACTIVE");
        Map<String, Object> inside = new LinkedHashMap<String, Object>();
        inside.put("type", u.tier);
        inside.put("offlineGracePeriod", 30);
        m.put("subscription", inside);
        m.put("highestSoundQuality", u.highestSoundQuality());
        m.put("premiumAccess", !u.tier.equals("FREE") && !u.lapsed);
        return m;
    }
}
