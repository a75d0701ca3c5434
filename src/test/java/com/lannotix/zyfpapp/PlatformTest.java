package com.lannotix.zyfpapp;

import android.widget.ListView;
import android.widget.PopupWindow;

/** What the platform tests (J4-J9) share: waiting for and picking in popups, letting answers arrive. */
public abstract class PlatformTest extends ServerTest {

    /** Waits for a popup other than the one shown before to show up. */
    protected PopupWindow newPopup(PopupWindow before) throws Exception {
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        return popup();
    }

    /** Taps row i of the list in a popup. */
    protected static void pick(PopupWindow p, int i) {
        ListView l = (ListView) p.getContentView().findViewById(R.id.listview);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /** Lets loopj's answers to requests already sent arrive, when what they change is nothing visible. */
    protected void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
