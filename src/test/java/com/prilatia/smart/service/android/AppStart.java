/*
 * Drives a start of the app under Robolectric without asserting anything. start() picks the first
 * intent from the -Dstart property and hands it to launch(), which builds each activity and sets
 * it up fully. A loop follows the activities each page starts, for up to five hops. On the last
 * page, print() walks the decor view tree and any showing dialog for visible text, and both are
 * drawn into one bitmap that is written as a PNG.
 */
package com.prilatia.smart.service.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: starts the Application and the manifest's launcher
 * activity (or the activity class, or the ARouter path starting with "/", given with -Dstart=...), follows the activities it starts, prints the
 * texts on screen (a dialog's too: a first start shows the privacy consent) and writes target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Robolectric creates the manifest's Application before the test body runs, so printing
        // its class shows which Application the manifest names.
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // An empty value, the default, means the manifest's launcher activity. A value starting
        // with a slash is navigated as a route, and any other value is used as an activity class
        // name.
        String start = System.getProperty("start", "");
        Intent intent;
        if (start.isEmpty()) {
            // getLaunchIntentForPackage returns null when no activity carries the launcher
            // category, and the check below reports that case.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else if (start.startsWith("/")) {
            // An ARouter path: the app's router starts the page it is registered for.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(start).navigation(app);
            // Navigation only records the start on the Application's shadow. Reading it back sends
            // the route's page through the same launch() path as the other two choices.
            intent = Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
            if (intent == null) {
                System.out.println("No page for route " + start);
                return;
            }
        } else {
            // setClassName gives the intent a component, and launch() needs that component to load
            // the class.
            intent = new Intent().setClassName(app, start);
        }
        if (intent == null) {
            System.out.println("No launcher activity in the manifest");
            return;
        }
        Activity activity = launch(intent);
        // Each pass lets the main looper run up to three seconds of posted work, such as a splash
        // delay, then takes the next activity the current page started. The limit of five hops
        // stops a chain of pages that keeps starting others. Example: a splash that starts the
        // main page after two seconds, where the main page starts nothing, gives one hop and then
        // the break.
        for (int hops = 0; hops < 5; hops++) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent());
            activity = launch(next);
        }
        // One last idle lets the final page finish its posted layout and data work before its
        // views are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "  ");
        // createBitmap rejects a zero width or height, so a decor view that was never laid out (0
        // x 0) still gets a 1 x 1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog over the page (the consent on a first start) is on screen too, in the middle
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so only one still
        // showing is printed and drawn.
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            print(window, "  ");
            // Centres the dialog over the page. Example: with a root 1080 wide and a dialog 900
            // wide, the canvas shifts (1080 - 900) / 2 = 90 px right; a dialog larger than the
            // root gives a negative shift.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // the target directory does not exist there.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Loads the class named by the intent's component and builds the activity with that intent, so
     * its getIntent() sees the extras. setup() takes it through create, start, resume and visible
     * before the instance is returned.
     */
    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent's own activity class, so the page that was asked for is the one created.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Walks the tree depth first and prints the text of every non-empty TextView, including
     * subclasses such as buttons and edit fields. A view that is not VISIBLE stops the descent, so
     * nothing under a GONE or INVISIBLE container is printed. The indent is passed on unchanged,
     * so every line shares one indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
