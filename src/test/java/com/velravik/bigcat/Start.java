package com.velravik.bigcat;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.bigcat.activity.MainTabsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: `mvn test -Dtest=Start` launches the app as Android's launcher would (its Application and
 * MainTabsActivity, with the servers' replacement as the JVM's proxy), prints what the main window shows
 * and writes a screenshot of it to target/bigcat-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppCase {

    @Test
    public void start() throws IOException {
        MainTabsActivity main = launch(MainTabsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View root = main.getWindow().getDecorView();
        idleUntil(() -> rows(root) > 0);

        ActionBar bar = main.getActionBar();
        System.out.println("Title: " + bar.getTitle());
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("Tab: " + bar.getTabAt(i).getText() + (bar.getSelectedNavigationIndex() == i ? " (shown)" : ""));
        }
        print(root, "");

        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/bigcat-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/bigcat-start.png");
    }

    private static int rows(View view) {
        if (view instanceof ListView) return ((ListView) view).getChildCount();
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += rows(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " | "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
