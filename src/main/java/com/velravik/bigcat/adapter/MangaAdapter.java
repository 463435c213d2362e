/*
 * Binds each Citation to an adapter_manga row with its key as the title, a cover image loaded by
 * Picasso from its url, and a favorite icon showing whether ComicStore holds the manga. Stored
 * mangas also show their last-update time and chapter download counts, and their title is
 * highlighted when they have recent chapters.
 */
package com.velravik.bigcat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.bigcat.R;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.records.Citation;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

//@formatter:off

public class MangaAdapter extends ArrayAdapter<Citation> 
{
    /**
     * Shared by all instances: SHORT date and time in the default locale, created once when the
     * class loads.
     */
    public static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public MangaAdapter(Context context, ArrayList<Citation> comics) {
        super(context, R.layout.adapter_manga, comics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Citation manga = getItem(position);

        if (convertView == null) 
        {
            // Recycled rows are reused, so every branch below sets the title color, note text and
            // both icons.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_manga, parent, false);
        }

        TextView title      = (TextView) convertView.findViewById(android.R.id.text1);
        TextView note       = (TextView) convertView.findViewById(android.R.id.text2);
        ImageView cover     = (ImageView) convertView.findViewById(android.R.id.icon);
        ImageView favorite  = (ImageView) convertView.findViewById(R.id.icon2);

        title.setText(manga.key);

        // Only stored mangas get the highlight color and the longer two-line note.
        if(ComicStore.isMangaStored(manga)) 
        {
            if(ComicStore.countRecentChapters(manga) > 0)
            {
                title.setTextColor(-2282496);
            }
            else
            {
                title.setTextColor(Color.BLACK);
            }
            // The last-update value is read as epoch milliseconds for Date. Latest is volume
            // divided by 1000 in integer math, so 12345 shows as 12.
            note.setText("Update: "+ dateFormat.format(new Date(ComicStore.getMangaLastUpdate(manga))) + "\n"
                    + "Latest: " + manga.volume/1000 + " Download: " + ComicStore.countDownloadedChapters(manga) + "/" + ComicStore.countChapters(manga));
        }
        else
        {
            title.setTextColor(Color.BLACK);
            // Same integer division as the stored case, without the update or download details.
            note.setText("Latest: " + manga.volume/1000);
        }

        // Picasso loads asynchronously and shows cancel_64 both while loading and on failure; for
        // a recycled row it replaces the earlier item's request on the same view.
        Picasso.with(getContext())
            .load(manga.url)
            .placeholder(R.drawable.cancel_64)
            .error(R.drawable.cancel_64) 
            .into(cover);

        // Filled icon for a stored manga, empty one otherwise; the same check drives the note and
        // color above.
        if(ComicStore.isMangaStored(manga))
        {
            favorite.setImageResource(R.drawable.favorite_48); 
        }
        else
        {
            favorite.setImageResource(R.drawable.nofavorite_48); 
        }

        return convertView;
    }
}

//@formatter:on
