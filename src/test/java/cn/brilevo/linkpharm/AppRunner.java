package cn.brilevo.linkpharm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.brilevo.linkpharm.component.start.activity.StartActivity;

/**
 * The start command (README): the application and the launcher StartActivity in Robolectric against the shop server
 * stand-in; agrees to the privacy dialog, follows each screen it reaches, prints its text and saves a PNG of it.
 * Not a test: surefire leaves it out unless asked for with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        System.out.println("shop server stand-in: " + TestLinkPharmApplication.SERVER.baseUrl());
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        settle();
        show("StartActivity-privacy", dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.dialog_private_policy_got_it_btn).performClick();
        settle();
        show("StartActivity", activity.getWindow().getDecorView());
        View enter = activity.findViewById(R.id.btn_frg_start_coming);
        if (enter != null) {
            enter.performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; next != null && i < 3; i++) {
            System.out.println("started " + next.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            show(cls.getSimpleName(), activity.getWindow().getDecorView());
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("==== " + name);
        print(root, "");
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/app-run");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/app-run/" + name + ".png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return " @" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
