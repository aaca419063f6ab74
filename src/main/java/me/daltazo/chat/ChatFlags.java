/*
 * Keeps process-wide sets of per-id flags in static maps whose values are the strings "1" or "0";
 * a flag counts as set only when its value is "1". loadedFlags is built from ChatUtils.getDislikes
 * the first time isLoaded needs it. The other maps are created empty on first use. clearAll nulls
 * all five maps, so the next query rebuilds them.
 */
package me.daltazo.chat;

import java.util.HashMap;

import org.json.JSONArray;

public abstract class ChatFlags {
	protected static HashMap postFlags;
	protected static HashMap loadedFlags;
	protected static HashMap seenFlags;
	protected static HashMap pendingFlags;
	protected static HashMap shownFlags;

	protected static void clearAll() {
		try {
			postFlags = null;
			seenFlags = null;
			loadedFlags = null;
			pendingFlags = null;
			shownFlags = null;
		} catch (Exception e) {
		}
	}

	/**
	 * An id counts as loaded when either the downloaded list or the session's seen map marks it.
	 * For example, an id absent from loadedFlags but set with setSeen(id, true) returns true, and
	 * setSeen(id, false) cannot hide an id that loadedFlags has.
	 */
	protected static boolean isLoaded(String id) {
		try {
			boolean val = false;
			if (loadedFlags == null) loadFlags();
			if (seenFlags == null) seenFlags = new HashMap();
			boolean globally_loaded = "1".equals(loadedFlags.get(id));
			boolean current_loaded = "1".equals(seenFlags.get(id));
			val = globally_loaded || current_loaded;
			return val;
		} catch (Exception e) {
		}
		return false;
	}

	protected static boolean isPending(String id) {
		try {
			if (pendingFlags == null) pendingFlags = new HashMap();
			return "1".equals(pendingFlags.get(id));
		} catch (Exception e) {
		}
		return false;
	}

	protected static boolean isSeen(String id) {
		try {
			if (seenFlags == null) seenFlags = new HashMap();
			return "1".equals(seenFlags.get(id));
		} catch (Exception e) {
		}
		return false;
	}

	protected static boolean isShown(String id) {
		try {
			if (shownFlags == null) shownFlags = new HashMap();
			return "1".equals(shownFlags.get(id));
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Each row is read as [id, flag, flag], and the id is stored when column 1 or 2 is "1". For
	 * example, ["7","0","1"] marks id 7. A malformed row throws and ends the loop, but the rows
	 * read so far stay in the map. Because loadedFlags is already non-null, the list is not
	 * fetched again until clearAll.
	 */
	protected static void loadFlags() {
		try {
			loadedFlags = new HashMap();
			JSONArray rows = ChatUtils.getDislikes();
			if (rows != null) {
				for (int i = 0; i < rows.length(); i++) {
					JSONArray row = rows.getJSONArray(i);
					String id = row.getString(0);
					boolean globally_loaded = "1".equals(row.getString(1));
					boolean current_loaded = "1".equals(row.getString(2));
					boolean load = globally_loaded || current_loaded;
					if (load) {
						loadedFlags.put(id, "1");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	protected static void markPending(String id) {
		try {
			if (pendingFlags == null) pendingFlags = new HashMap();
			pendingFlags.put(id, "1");
		} catch (Exception e) {
		}
	}
    
    /**
     * Stores "0" instead of removing the key, so isSeen returns false afterwards.
     */
    protected static void setSeen(String id, boolean saw) {
        try {
            if (seenFlags == null) seenFlags = new HashMap();
            // even if already loaded
            String loaded_v = saw ? "1" : "0";
            seenFlags.put(id, loaded_v);
        } catch(Exception e) {
        }
    }

	protected static void markShown(String id) {
		try {
			if (shownFlags == null) shownFlags = new HashMap();
			shownFlags.put(id, "1");
		} catch (Exception e) {
		}
	}

}
