// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

/** A place of interest on the map; the stand-in map shows none. */
public final class MapPoi {
    private MapPoi() {
    }
}
