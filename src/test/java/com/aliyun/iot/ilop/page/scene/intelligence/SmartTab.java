/*
 * Opens the app at its Smart tab and gives the tests shared helpers. They wait on a condition
 * while running the main looper, and find and tap views by their text on a scene activity's top
 * page or the latest dialog. They also create and read scenes of home-1 straight in the cloud
 * stub. open should come after the stub is reset, since it waits for module registration and for
 * the tab's first load. Every helper runs on the test thread and drives the main looper itself, so
 * posted UI work only runs inside these calls.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.modules.api.IIntelligenceModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The app's start for the Smart tab's tests: YHApplication, MainActivity, sign-in, the Smart tab. */
public final class SmartTab {
    /**
     * Kept for its shadow, which records the activities the tab starts.
     */
    final MainActivity main;
    public final IntelligenceFragment tab;

    private SmartTab(MainActivity main, IntelligenceFragment tab) {
        this.main = main;
        this.tab = tab;
    }

    /**
     * Polls up to 3000 times, idling the main looper and sleeping 10 ms each round, so roughly 30
     * s of wall time plus the idle work. A final call decides the assertion, so a condition that
     * turns true on the last round still passes.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Scrolls the list up and to its end in turn until done holds; each row scrolled out of sight is
     * bound again when it comes back, as after a long scroll.
     */
    static void scrollUpAndDownUntil(RecyclerView rows, Callable<Boolean> done) throws Exception {
        // A cache size of 0 sends off-screen holders to the pool, so each row that comes back is
        // bound again.
        rows.setItemViewCacheSize(0);
        int[] scrolls = {0};
        await(() -> {
            // Even rounds scroll to the first item and odd rounds to the last; done is checked
            // after each scroll.
            rows.scrollToPosition(scrolls[0]++ % 2 == 0 ? 0 : rows.getAdapter().getItemCount() - 1);
            return done.call();
        });
    }

    public static SmartTab open() throws Exception {
        // The app's start registers the cloud modules on a worker thread; a tab opened before has no scenes module.
        await(() -> ModuleManager.getInstance().getModule(IIntelligenceModule.class) != null);
        // setup takes the activity through create, start and resume. The idle after gotoLogin runs
        // its posted work before the Smart item is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoLogin();
        shadowOf(Looper.getMainLooper()).idle();
        main.mNavigation.setSelectedItemId(R.id.menu_scene);
        shadowOf(Looper.getMainLooper()).idle();
        IntelligenceFragment tab = null;
        // If several IntelligenceFragments are present, the last one listed is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntelligenceFragment) tab = (IntelligenceFragment) fragment;
        }
        assertNotNull(tab);
        final IntelligenceFragment smart = tab;
        // The wait ends once the scene list's adapter holds rows, so tests start after the tab's
        // first load.
        await(() -> smart.mSceneFragment != null && smart.mSceneFragment.getmRecycleListAdapter() != null
                && !smart.mSceneFragment.getmRecycleListAdapter().getList().isEmpty());
        return new SmartTab(main, tab);
    }

    /** The view under root that shows the text, or null. */
    static View find(View view, String text) {
        // Depth first, the node before its children. The first TextView whose text equals exactly
        // is returned; a partial match does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog on screen that shows the text. */
    static void tapDialog(String text) {
        // Uses the most recent dialog, then idles so the click's posted work runs.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page on top of a scene activity's page stack. */
    static AFragment top(SceneBaseActivity page) {
        // The last entry of the stack is the top page, so the stack must not be empty.
        List<AFragment> stack = page.mAFragmentManager.getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    /** Taps what shows the text on the top page (a row, a button), once it is there. */
    static void tap(SceneBaseActivity page, String text) throws Exception {
        // Pages are pushed asynchronously after a tap, so this waits until the top page's view
        // holds the text.
        await(() -> top(page).getView() != null && find(top(page).getView(), text) != null);
        View view = find(top(page).getView(), text);
        // The text view itself often has no listener, so this climbs to the nearest ancestor that
        // has one, such as the row around a label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // 100 ms of looper time lets short delayed work from the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A scene ("0") or automation ("1") of the home made in the cloud, with its actions (or none); its id. */
    static String createScene(String name, String catalogId, Object actions) {
        // Makes an enabled scene in home-1 with an empty icon and a fixed colour; actions may be
        // null. The data of the create call is the new scene's id.
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("name", name);
        p.put("catalogId", catalogId);
        p.put("icon", "");
        p.put("actions", actions);
        p.put("iconColor", "#A86AFB");
        p.put("enable", true);
        return (String) Cloud.get().handle("/living/scene/create", "1.0.0", p).getData();
    }

    /** The home's scenes of a catalog ("0" scenes, "1" automations) as the cloud lists them. */
    static JSONArray cloudScenes(String catalogId) {
        // Queries one catalog of home-1 and returns the scenes array from the data of the reply.
        Map<String, Object> p = new HashMap<>();
        p.put("homeId", "home-1");
        p.put("catalogId", catalogId);
        return ((JSONObject) Cloud.get().handle("/living/scene/query", "1.0.0", p).getData()).getJSONArray("scenes");
    }

    /**
     * Fetches one scene in full, conditions and actions included, through the info route.
     */
    static JSONObject cloudScene(String sceneId) {
        Map<String, Object> p = new HashMap<>();
        p.put("sceneId", sceneId);
        return (JSONObject) Cloud.get().handle("/living/scene/info/get", "1.0.0", p).getData();
    }

    /** The first of the home's scenes of a catalog ("0" scenes, "1" automations), as the cloud gives it. */
    static JSONObject firstCloudScene(String catalogId) {
        // The query gives summaries only, so the first one's id is used to fetch the full scene.
        return cloudScene(cloudScenes(catalogId).getJSONObject(0).getString("id"));
    }
}
