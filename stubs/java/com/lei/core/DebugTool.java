// Stand-in for the com.lei.core debug panel (debug builds only), which no registry serves; not the
// real one. The real panel floats over the app; this one writes its pages and actions to logcat.
package com.lei.core;

import android.util.Log;

import com.lei.core.page.AppInfoPage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DebugTool {

    private static final String TAG = "DebugTool";
    private static final Map<String, Runnable> actions = new LinkedHashMap<>();

    private final List<AppInfoPage> pages;

    private DebugTool(List<AppInfoPage> pages) {
        this.pages = pages;
    }

    /**
     * Adds a named action to the panel.
     */
    public static void addAction(String name, Runnable action) {
        actions.put(name, action);
    }

    public void show() {
        for (AppInfoPage page : pages) {
            Log.i(TAG, page.getTitle() + "\n" + page.getContent());
        }
        Log.i(TAG, "actions: " + actions.keySet());
    }

    public static class Builder {
        private final List<AppInfoPage> pages = new ArrayList<>();

        public Builder addPage(AppInfoPage page) {
            pages.add(page);
            return this;
        }

        public DebugTool build() {
            return new DebugTool(pages);
        }
    }
}
