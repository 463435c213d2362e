package com.velravik.bigcat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.UserHandle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.R;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.model.ClickEvent;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.velravik.bigcat.util.FileStore;
import com.velravik.bigcat.util.StringUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@Config(shadows = ImagePagerActivityTest.ShadowPackageMonitor.class)
public class ImagePagerActivityTest extends AppCase {
    // Robolectric's package manager has no registerPackageMonitorCallback (SDK 35), which ShareActionProvider reaches
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class ShadowPackageMonitor {
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }

    static final int[] SHUFFLED = {7, 2, 9, 4};

    static Excerpt chapter(String comic, String name) {
        Excerpt e = new Excerpt();
        e.title = comic;
        e.author = name;
        return e;
    }

    // Writes pages as DownloadJob names them: base64 of (page + r * 10000), r shuffled; returns them in page order
    static List<String> writePages(File dir) throws Exception {
        dir.mkdirs();
        byte[] png = Files.readAllBytes(Paths.get("stubs/stubserver/green.png"));
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < SHUFFLED.length; i++) {
            File f = new File(dir, StringUtil.encode(String.valueOf(i + 1 + SHUFFLED[i] * 10000).getBytes()));
            Files.write(f.toPath(), png);
            paths.add("file://" + f.getPath());
        }
        return paths;
    }

    static String index(Activity a) {
        return ((TextView) a.findViewById(R.id.index_total)).getText().toString();
    }

    // The pages in the pager (current one and its neighbours) are done loading
    static boolean loaded(HackyViewPager pager, int pages) {
        if (pager.getChildCount() < Math.min(pages, 2)) return false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE) return false;
        }
        return true;
    }

    static HackyViewPager pager(Activity a) {
        HackyViewPager pager = a.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        return pager;
    }

    // Index shown by the page events; prev/next controls and the volume keys move a page; the lock toggles
    static void checkControls(Activity a, int pages) {
        EventBus.getDefault().post(new ClickEvent());
        assertEquals("1/" + pages, index(a));
        a.findViewById(R.id.next_image).performClick();
        assertEquals("2/" + pages, index(a));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("3/" + pages, index(a));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        a.findViewById(R.id.prev_image).performClick();
        assertEquals("1/" + pages, index(a));
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.findItem(R.id.menu_pager_action_lock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, a.getRequestedOrientation());
        assertEquals(R.drawable.lock_32, shadowOf(menu.findItem(R.id.menu_pager_action_lock).getIcon()).getCreatedFromResId());
        a.onOptionsItemSelected(menu.findItem(R.id.menu_pager_action_lock));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }

    @Test
    public void readsADownloadedChapterInPageOrderWithItsControls() throws Exception {
        Excerpt e = chapter("Iron Tea Garden", "Chapter 11");
        Citation comic = new Citation();
        comic.key = e.title;
        ComicStore.subscribeManga(comic);
        ComicStore.saveChapters(Arrays.asList(e));
        List<String> pages = writePages(FileStore.getChapterDir(e));

        ImagePagerActivity a = launch(ImagePagerActivity.class,
                new Intent().putExtra(ImagePagerActivity.ITEM_ID, e));
        assertEquals(pages.size(), pager(a).getAdapter().getCount());
        assertEquals(pages, new ImageUrlLoadTask(a).loadImageUrls(null));
        assertEquals("Chapter 11", a.getTitle().toString());
        checkControls(a, pages.size());

        Intent share = ActivityChooserModel.get(a, "share_history.xml").getIntent();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/c/Iron%20Tea%20Garden/Chapter%2011"));
        ImageLoader loader = ImageLoader.getInstance();
        idleUntil(() -> loaded(pager(a), pages.size()) && pages.stream().allMatch(p -> loader.getDiskCache().get(p).exists()));
        loader.getMemoryCache().put("x", android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.RGB_565));
        shadowOf(a).clickMenuItem(R.id.menu_pager_clear_cache);
        assertTrue(pages.stream().allMatch(p -> !loader.getDiskCache().get(p).exists()));
        assertTrue(loader.getMemoryCache().keys().isEmpty());
    }

    @Test
    public void readsAnOnlineChapterAndShowsAFailedPage() {
        String data = "{settings:{}, comics:[{name:'Paper Fox', detail:'', photo:'red.png', click:1,"
                + " chapters:[{num:5, pages:['red.png', 'missing.png']}]}]}";
        serve(data);
        ImagePagerActivity a = launch(ImagePagerActivity.class,
                new Intent().putExtra(ImagePagerActivity.ITEM_ID, chapter("Paper Fox", "Chapter 5")));
        HackyViewPager pager = pager(a);
        assertEquals(2, pager.getAdapter().getCount());
        idleUntil(() -> "IO Error".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> loaded(pager, 2));
        int failed = 0;
        for (int i = 0; i < 2; i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.image);
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.cancel_128) failed++;
        }
        assertEquals(1, failed);
    }

    @Test
    public void opensTheChosenFilesFolderInOrder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        List<String> pages = writePages(dir);
        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            main.findViewById(R.id.open_btn).performClick();
            ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(291, chooser.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
            shadowOf(main).receiveResult(chooser.intent, result, new Intent().setData(Uri.fromFile(new File(dir, "x"))));
            if (result == Activity.RESULT_CANCELED) assertNull(shadowOf(main).peekNextStartedActivity());
        }
        ImagePager2Activity a = follow(main, ImagePager2Activity.class);
        assertEquals(dir.getPath(), a.itemId);
        assertEquals(pages.size(), pager(a).getAdapter().getCount());
        assertEquals(pages, new LocalImageLoadTask(a).loadImages(null));
        checkControls(a, pages.size());

        // folders of the device's own images: short names as they are, others without their first character
        assertEquals(Arrays.asList("10", "2", "a", "b"), order(a, new File(dir, "short"), "b", "10", "2", "a"));
        assertEquals(Arrays.asList("IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg", "IMG_0010.jpg"),
                order(a, new File(dir, "own"), "IMG_0002.jpg", "IMG_0010.jpg", "IMG_0001.jpg", "IMG_0003.jpg"));
    }

    // The names of a folder's files in the order that ImagePager2Activity's task lists them
    private static List<String> order(ImagePager2Activity a, File folder, String... names) throws Exception {
        folder.mkdirs();
        for (String name : names) new File(folder, name).createNewFile();
        a.itemId = folder.getPath();
        List<String> order = new ArrayList<>();
        for (String path : new LocalImageLoadTask(a).loadImages(null)) order.add(new File(path).getName());
        return order;
    }
}
