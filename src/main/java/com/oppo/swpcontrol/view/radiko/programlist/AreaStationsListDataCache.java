/*
 * Caches recently fetched Radiko Program responses in memory for the whole process, so a program
 * list can be redrawn without a new request. addStationCache appends entries up to a cap of 20.
 * getStationProgram finds an entry by its first station id and dateTime, and drops it once it is
 * older than its ttl. deleteStationCache removes matching entries.
 */
package com.oppo.swpcontrol.view.radiko.programlist;

import com.oppo.swpcontrol.view.radiko.utils.Program;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaStationsListDataCache {

  public static String TAG = AreaStationsListDataCache.class.getSimpleName();
  private static AreaStationsListDataCache areaStationsListDataCache = null;
  private List<Program> areaStationsCacheObject = new ArrayList<Program>();

  private AreaStationsListDataCache() {

  }

  public static synchronized AreaStationsListDataCache getInstance() {
    if (areaStationsListDataCache == null) {
      areaStationsListDataCache = new AreaStationsListDataCache();
    }
    return areaStationsListDataCache;
  }

  public void addStationCache(Program program) {
    if (program == null) {
      return;
    }
    areaStationsCacheObject.add(program);
    // Entries stay in insertion order, so index 0 is the oldest: the 21st add evicts the 1st.
    if (areaStationsCacheObject.size() > 20) {
      areaStationsCacheObject.remove(0);
    }
  }

  public void deleteStationCache(String areaId, String dateTime) {
    Iterator iterator = areaStationsCacheObject.iterator();
    while (iterator.hasNext()) {
      Program program = (Program)iterator.next();
      // Removes every match, not only the first, through the iterator so the list is not changed
      // in the middle of its own loop.
      if (program.getFirstStationId().equals(areaId) && program.dateTime.equals(dateTime)) {
        iterator.remove();
      }
    }
    return;
  }

  public void clear() {
    if (areaStationsCacheObject != null) {
      areaStationsCacheObject.clear();
    }
  }

  public Program getStationProgram(String areaId, String dateTime) {
    if (areaId == null) {
      return null;
    }
    Program programCacheObject = null;
    Iterator iterator = areaStationsCacheObject.iterator();
    while (iterator.hasNext()) {
      Program program = (Program)iterator.next();
      if (program.getFirstStationId().equals(areaId) && program.dateTime.equals(dateTime)) {
        programCacheObject = program;
        break;
      }
    }
    if (programCacheObject == null) {
      return null;
    }
    // Age is the current epoch seconds minus srvtime. With srvtime 1000, ttl 3600 and a call at
    // 4700, the age is 3700 > 3600, so the entry is deleted and null is returned.
    if (((System.currentTimeMillis() / 1000) -
        Long.parseLong(programCacheObject.srvtime)) > programCacheObject.ttl) {
      deleteStationCache(areaId, dateTime);
      return null;
    }
    return programCacheObject;
  }
}
