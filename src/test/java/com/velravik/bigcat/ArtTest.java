package com.velravik.bigcat;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtTest extends AppCase {

    // Each image that the screens show draws opaque, and the states that one place shows draw in different colours
    @Test
    public void theArtShowsAndTellsItsStatesApart() {
        int[][] places = {
                // the chapter list: idle, queued, paused and done rows under a header without its cover
                {R.drawable.internet_128, R.drawable.downloading_128, R.drawable.paused_128, R.drawable.download_128,
                        R.drawable.cancel_128},
                {R.drawable.favorite_32, R.drawable.nofavorite_32}, {R.drawable.favorite_48, R.drawable.nofavorite_48},
                {R.drawable.downloading_128, R.drawable.paused_128, R.drawable.cancel_64}, // the action mode's actions
                {R.drawable.lock_32, R.drawable.unlock_32}, {R.drawable.ic_launcher}};
        for (int[] place : places) {
            Set<Integer> colours = new HashSet<>();
            for (int id : place) {
                int colour = centre(RuntimeEnvironment.getApplication().getDrawable(id));
                assertEquals(0xff, Color.alpha(colour));
                colours.add(colour);
            }
            assertEquals(place.length, colours.size());
        }
    }

    private static int centre(Drawable d) {
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
