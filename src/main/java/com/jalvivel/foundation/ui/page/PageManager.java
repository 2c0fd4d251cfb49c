package com.jalvivel.foundation.ui.page;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of a dialog or activity: the top page's view fills the host's container. A page
 * that leaves the stack is paused and detached; the page that comes to the top is resumed.
 */
public class PageManager {
    private final ViewGroup container;
    private final Runnable closeHost;
    private final List<BasePage> pages = new ArrayList<>();

    /**
     * @param container the host's view that shows the top page
     * @param closeHost closes the host, for going back from its first page
     */
    public PageManager(ViewGroup container, Runnable closeHost) {
        this.container = container;
        this.closeHost = closeHost;
    }

    /** Shows the page on top of the current one. */
    public void addPage(BasePage page) {
        // The old top stays on the stack but is paused first, so only the new page is ever
        // resumed.
        pause(getTopPage());
        push(page);
    }

    /** Shows the page in place of the current one. */
    public void replacePage(BasePage page) {
        // On an empty stack remove gets -1 and does nothing, so replacing then only pushes.
        remove(pages.size() - 1);
        push(page);
    }

    /** Shows the page as the only one, all others taken off the stack. */
    public void clearTopPage(BasePage page) {
        removeAll();
        push(page);
    }

    /** Takes the top page off and shows the one below it; at the first page, closes the host. */
    public void previousPage() {
        // The last page is not removed here; closing the host is left to closeHost.
        if (pages.size() < 2) {
            closeHost.run();
            return;
        }
        remove(pages.size() - 1);
        show(getTopPage());
    }

    /** The page below the top one; null at the first page. */
    public BasePage getPreviousPage() {
        return pages.size() < 2 ? null : pages.get(pages.size() - 2);
    }

    /**
     * Goes back to the first page of the stack, the start of the flow the tag names (the login
     * pages pass "login"); the pages above it leave the stack.
     */
    public void backToTopPage(String tag) {
        if (pages.size() < 2) {
            return;
        }
        // Pages leave from the top down, each paused and detached in turn, until only the first
        // remains.
        while (pages.size() > 1) {
            remove(pages.size() - 1);
        }
        show(getTopPage());
    }

    /** Takes every page off the stack. */
    public void clean() {
        removeAll();
        container.removeAllViews();
    }

    public BasePage getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** The host went to the background: pauses the top page. */
    public void pauseTopPage() {
        pause(getTopPage());
    }

    /** The host came back: resumes the top page. */
    public void resumeTopPage() {
        BasePage top = getTopPage();
        if (top != null && !top.resumed) {
            top.resumed = true;
            top.onResume();
        }
    }

    private void push(BasePage page) {
        pages.add(page);
        show(page);
    }

    private void show(BasePage page) {
        // createView runs on every show, so a page coming back to the top builds a fresh view.
        View view = page.createView(container);
        // The page may have moved on during its own setup (e.g. replaced itself); only the page
        // still on top is put on screen.
        if (page != getTopPage()) {
            return;
        }
        // The container holds one view at a time, the top page's.
        container.removeAllViews();
        container.addView(view);
        // Goes through resumeTopPage, so a page already resumed gets no second onResume.
        resumeTopPage();
    }

    private void pause(BasePage page) {
        // The resumed flag keeps onPause and onResume paired; pausing a page that is not resumed
        // does nothing.
        if (page != null && page.resumed) {
            page.resumed = false;
            page.onPause();
        }
    }

    private void remove(int index) {
        if (index < 0) {
            return;
        }
        // Taken off the list first, so during its onPause and onDetach getTopPage already gives
        // the page below.
        BasePage page = pages.remove(index);
        pause(page);
        page.onDetach();
    }

    private void removeAll() {
        while (!pages.isEmpty()) {
            remove(pages.size() - 1);
        }
    }
}
