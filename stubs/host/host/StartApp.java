package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torravel.foreign.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device: runs the app from LauncherActivity under Robolectric with the backend
 * stand-in, follows the screens it opens and prints each one's activity and visible texts.
 * `mvn -q test -Dtest=StartApp [-Ddo="type:emailEt=a@b.c;click:login_btn;back"] [-Dpng=dir]`
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    private int count;
    private int toasts;
    /** The screens shown and not closed, the current one first: the app's back stack. */
    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Activity a = follow(show(start(screen("com.torravel.foreign.main.view.activity.LauncherActivity"))), true);
        for (String step : System.getProperty("do", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            String[] p = step.split(":", 2);
            if (p[0].equals("back")) a.onBackPressed();
            else if (p[0].equals("click")) click(a, p[1]);
            else if (p[0].equals("type")) type(a, p[1].split("=", 2)[0], p[1].split("=", 2)[1]);
            a = follow(a, false);
        }
    }

    /** Shows each screen started after a (a itself when none is and it was not shown yet); when the last one is
     * closing, the screen below it that is still open; returns the screen now on top. */
    private Activity follow(Activity a, boolean shown) throws Exception {
        for (Activity n; (n = next(3000)) != null; shown = true) a = show(n);
        while (a.isFinishing() || a.isDestroyed()) {
            stack.remove(a);
            if (stack.isEmpty()) throw new AssertionError("the app closed its last screen");
            a = stack.peek();
            shown = false;
        }
        return shown ? a : show(a);
    }

    private Activity show(Activity a) throws Exception {
        idle(300);
        stack.remove(a);
        stack.push(a);
        System.out.println("== " + a.getClass().getName() + "\n" + texts(a));
        if (ShadowToast.shownToastCount() > toasts) System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        toasts = ShadowToast.shownToastCount();
        String dir = System.getProperty("png");
        if (dir != null) save(a.getWindow().getDecorView(), new File(dir, ++count + "-" + a.getClass().getSimpleName() + ".png"));
        return a;
    }

    private static void save(View v, File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + f + ")");
    }
}
