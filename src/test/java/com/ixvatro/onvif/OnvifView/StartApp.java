package com.ixvatro.onvif.OnvifView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.OnvifCamera;
import standin.VendorServer;

// The host's part (README: Start): Robolectric stands in for Android. It starts the stand-ins from stubs/,
// launches the manifest's launcher activity as a launcher would, and prints the texts of the visible views.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        OnvifCamera camera = OnvifCamera.start("port=" + System.getProperty("camera.port", "8080"));
        System.out.println("ONVIF camera stand-in on 127.0.0.1:" + camera.port() + " (user admin, password admin123)");
        VendorServer vendor = VendorServer.start();   // where the settings onvifview.vendor and onvifview.support point
        System.out.println("Vendor and support server stand-in on 127.0.0.1:" + vendor.port());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("== " + launcher.activityInfo.name + " shows:");
        print(activity.getWindow().getDecorView());
        camera.stop();
        vendor.stop();
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
