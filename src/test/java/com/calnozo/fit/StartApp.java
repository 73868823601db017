package com.calnozo.fit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.activity.MainActivity;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: the stand-in server of stubs/ starts, Robolectric creates SportApp
 * from the manifest, one training camp and one course are stored through DataRepository (the
 * bundled list is hidden, see README) and the launcher activity, MainActivity, is launched. The main looper runs, the texts on screen are printed and the
 * screen is written to target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server, up before the app starts, keeps the JDK's TLS
public class StartApp {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // One day with 120 in calList and 900 in timeList. The camp and course give MainActivity
        // something to list.
        TrainingCamp camp = new TrainingCamp();
        camp.setId("camp1");
        camp.setName("Flat belly camp");
        camp.setDayCount(1);
        camp.setCalList("120");
        camp.setTimeList("900");
        DataRepository.getInstance().saveTrainingCamp(camp);
        Course course = new Course();
        course.setId("course1");
        course.setName("Morning stretch");
        course.setParentId("");
        course.setCalorie(42);
        course.setTotalTime(600);
        DataRepository.getInstance().saveCourse(course);
        // A fixed pause before launch, so work started by the saves can finish first.
        Thread.sleep(500);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About 2 s of wall time. The looper runs each round, so results posted to main reach the
        // screen before it is printed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(screen);
        // peek leaves the intent in place, unlike getNextStartedActivity.
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("== started: " + shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        }
        // The size is set exactly, because the test window may not have laid the decor out. The
        // bitmap has the same 1080x1920 size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/main-screen.png");
    }

    private static void printTexts(View view) {
        // Hidden and gone subtrees are skipped entirely. Empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
