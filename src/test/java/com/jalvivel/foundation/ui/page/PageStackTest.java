/*
 * Exercises PageManager's stack through a BJMGFDialog and a BJMGFActivity under Robolectric. Test
 * pages write their lifecycle steps and the bus events they receive into the shared static log,
 * which the tests compare with the expected order. The dialog test traces add, replace, back,
 * backToTopPage and clearTopPage, and which pages the EventBus still reaches. The activity test
 * checks that the activity builds the page named in its intent and pops pages on back before
 * finishing. It also checks that an SDK event is posted on destroy only when the dock should
 * reopen.
 */
package com.jalvivel.foundation.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The page stack as the SDK's dialog and activity run it. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    /**
     * Static because the activity builds its page from a class name, so the test has no other way
     * to reach it; setUp clears both lists before every test.
     */
    static final List<String> log = new ArrayList<>();
    static final List<BasePage> created = new ArrayList<>();

    /** A dialog page that records its lifecycle and the events it receives. */
    public static class DialogPage extends BaseDialogPage {
        final String name;

        DialogPage(String name, Context context, PageManager manager, BJMGFDialog dialog) {
            super(android.R.layout.simple_list_item_1, context, manager, dialog);
            this.name = name;
        }

        @Override
        public void setView() {
            log.add(name + ":setView");
        }

        @Override
        public void onResume() {
            log.add(name + ":resume");
        }

        @Override
        public void onDetach() {
            super.onDetach();
            log.add(name + ":detach");
        }

        /**
         * Named by EventBus's convention for main-thread delivery; the posts below show it is
         * called only while the page is on the stack.
         */
        public void onEventMainThread(BaseReceiveEvent<String> event) {
            log.add(name + ":event" + event.getFlag());
        }
    }

    /** An activity page, built by BJMGFActivity from its class name. */
    public static class ActivityPage extends BaseActivityPage {
        public ActivityPage(Context context, PageManager manager, BJMGFActivity activity) {
            super(android.R.layout.simple_list_item_1, context, manager, activity);
            created.add(this);
        }

        @Override
        public void setView() {
        }
    }

    private final List<Integer> sdkEvents = new ArrayList<>();

    /**
     * Registered on the bus only in the activity test, to collect the ids of SDK events posted
     * when the activity closes.
     */
    public void onEventMainThread(BJMGFSdkEvent event) {
        sdkEvents.add(event.getEventId());
    }

    @Before
    public void setUp() {
        log.clear();
        created.clear();
    }

    /** The view in the dialog's page container. */
    private static View shown(BJMGFDialog dialog) {
        // The page container is the first child of the dialog's content view, and the page's view
        // is the container's first child.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void dialogStackAddsReplacesGoesBackAndClearsToAPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogPage[] first = new DialogPage[1];
        // createPage is overridden so the first page is built with the dialog's own manager and
        // captured through the array.
        BJMGFDialog dialog = new BJMGFDialog(activity, activity, 1) {
            @Override
            protected void createPage() {
                first[0] = new DialogPage("A", getContext(), manager, this);
                manager.addPage(first[0]);
            }
        };
        dialog.show();
        DialogPage a = first[0];
        PageManager manager = a.manager;
        assertSame(a.pageView, shown(dialog));
        // Adding a page sets its view, then resumes it.
        assertEquals(List.of("A:setView", "A:resume"), log);

        DialogPage b = new DialogPage("B", activity, manager, dialog);
        manager.addPage(b);
        DialogPage c = new DialogPage("C", activity, manager, dialog);
        // replacePage swaps the top page B for C and detaches B, so A stays directly below C.
        manager.replacePage(c);
        assertSame(c.pageView, shown(dialog));
        assertSame(a, manager.getPreviousPage());
        assertTrue(log.contains("B:detach"));

        // The back key takes the top page back to the one below it.
        dialog.onBackPressed();
        assertSame(a.pageView, shown(dialog));
        assertTrue(log.contains("C:detach"));
        assertNull(manager.getPreviousPage());

        manager.addPage(new DialogPage("B2", activity, manager, dialog));
        manager.addPage(new DialogPage("C2", activity, manager, dialog));
        log.clear();
        manager.backToTopPage("login");
        assertSame(a.pageView, shown(dialog));
        // backToTopPage pops from the top down, C2 then B2, and resumes the page that is left,
        // here A.
        assertEquals(List.of("C2:detach", "B2:detach", "A:resume"), log);

        // Pages on the stack get bus events; a page taken off does not.
        EventBus.getDefault().post(new BaseReceiveEvent<>(1, ""));
        assertTrue(log.contains("A:event1"));
        DialogPage d = new DialogPage("D", activity, manager, dialog);
        // clearTopPage empties the stack and makes D its only page, so A no longer receives bus
        // events.
        manager.clearTopPage(d);
        assertSame(d.pageView, shown(dialog));
        log.clear();
        EventBus.getDefault().post(new BaseReceiveEvent<>(2, ""));
        assertEquals(List.of("D:event2"), log);

        // With its back hidden the first page keeps the dialog open; otherwise back closes it.
        d.hideBack();
        // With its back hidden the back key leaves the dialog showing; after showBack the same key
        // dismisses it and detaches D.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        d.showBack();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(log.contains("D:detach"));
    }

    @Test
    public void activityBuildsTheNamedPageAndReopensTheDockWhenItCloses() {
        EventBus.getDefault().register(this);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("org.zaltador.publish", BJMGFActivity.class.getName())
                    .putExtra("Page_Class_Name_Key", ActivityPage.class.getName());
            ActivityController<BJMGFActivity> controller = Robolectric.buildActivity(BJMGFActivity.class, intent).setup();
            BJMGFActivity activity = controller.get();
            // The activity built exactly one page, from the class named by Page_Class_Name_Key.
            assertEquals(1, created.size());
            PageManager manager = created.get(0).manager;
            manager.addPage(new ActivityPage(activity, manager, activity));
            // The first back removes the added page and leaves the built one on top with the
            // activity still open; the second back finishes the activity.
            activity.onBackPressed();
            assertSame(created.get(0), manager.getTopPage());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            controller.destroy();
            // Idling the main looper delivers the bus event posted on destroy, asserted as the
            // single id 14.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(14), sdkEvents);

            // Switching account closes the activity without reopening the dock.
            sdkEvents.clear();
            ActivityController<BJMGFActivity> second = Robolectric.buildActivity(BJMGFActivity.class, intent).setup();
            // With setNeedOpenDock(false), finishing and destroying post no SDK event.
            second.get().setNeedOpenDock(false);
            second.get().finish();
            second.destroy();
            assertTrue(sdkEvents.isEmpty());
        } finally {
            // Unregistered in finally so the test's handler does not stay on the default bus for
            // later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
