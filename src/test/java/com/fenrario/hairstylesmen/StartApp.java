/*
 * Finds the launcher activity through the package manager's launch intent, so it follows the
 * manifest instead of naming MainActivity. It builds that activity through setup and prints the
 * text of every visible TextView in its window by walking the view tree depth first.
 */
package com.fenrario.hairstylesmen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: Robolectric, the app's host, starts the launcher
 * activity that the manifest declares and prints the text that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + activity.getLocalClassName() + ", showing:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor isn't visible, so hidden text is skipped.
        // Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
