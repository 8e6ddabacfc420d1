package pl.garvafen.stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the device's launcher: starts the app in its host, Robolectric, the way a launcher
 * does. It starts the local stand-in server, resolves the MAIN/LAUNCHER activity from the manifest,
 * runs it through its lifecycle and follows the activities it starts; each screen shown is rendered
 * to target/start/screen-N-Name.png and the texts on it are printed. Not a test: run it with
 * {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class AppStart {

    @Test
    public void start() throws Exception {
        final StandInServer server = StandInServer.start();
        try {
            final String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            for (int started = 0; intent != null && started < 10; started++) {
                System.out.println("start: " + intent.getComponent().getClassName());
                final ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .create();
                // As on a device, an activity that finishes in onCreate is not started nor shown.
                if (!controller.get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible();
                    ShadowLooper.idleMainLooper();
                    show(controller.get(), started);
                }
                intent = Shadows.shadowOf(controller.get()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("intent outside the app: " + intent);
                    intent = null;
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void show(final Activity activity, final int index) throws Exception {
        final View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/start/screen-" + index + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " (title \"" + activity.getTitle()
                + "\"), rendered to " + file.getPath());
        printTexts(root);
    }

    private static void printTexts(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  text: " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  hint: " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
