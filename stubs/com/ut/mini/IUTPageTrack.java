/*
 * Stand-in for the UT analytics SDK (outside code, not served by any registry): a page that the
 * tracker can report.
 */
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {
    String getPageName();

    String getReferPage();

    Map<String, String> getPageProperties();
}
