/*
 * Binds each Excerpt to an adapter_chapter row showing download progress as a percentage with the
 * author field, the chapter's title field on the second line and a status icon from ComicStore.
 * Unlike ChapterAdapter, it sets no text colors, so rows keep the layout's colors.
 */
package com.velravik.bigcat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.bigcat.R;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.records.Excerpt;

import java.util.ArrayList;

//@formatter:off
public class ChapterProgressAdapter extends ArrayAdapter<Excerpt> {
    public ChapterProgressAdapter(Context context, ArrayList<Excerpt> chapters) {
        super(context, R.layout.adapter_chapter, chapters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Excerpt chapter = getItem(position);

        // Recycled rows are reused; both texts and the icon are set on every call, so no earlier
        // values remain.
        if (convertView == null) 
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_chapter, parent, false);
        }

        TextView title      = (TextView) convertView.findViewById(android.R.id.text1);
        TextView name       = (TextView) convertView.findViewById(android.R.id.text2);
        ImageView status    = (ImageView) convertView.findViewById(android.R.id.icon);


        // Integer percent, multiplied before dividing to keep precision: picnum 10 of endPage 40
        // gives 100*10/40 = 25, shown as "25% Chapter " plus the author field. A negative picnum
        // counts as 0, and an endPage of 0 or below shows 0 without dividing.
        title.setText(String.valueOf(chapter.endPage > 0 ? 100 * Math.max(0, ComicStore.getChapterPicnum(chapter)) / chapter.endPage : 0) + "% Chapter " + chapter.author);
        name.setText(chapter.title);

        // Same icon mapping as ChapterAdapter, with unknown statuses shown like STATUS_IDLE.
        switch (ComicStore.getChapterStatus(chapter)) 
        {
            case ComicStore.STATUS_IDLE: 
            {
                status.setImageResource(R.drawable.internet_128); 
                break;
            }
            case ComicStore.STATUS_PAUSED:
            {
                status.setImageResource(R.drawable.paused_128); 
                break;
            }
            case ComicStore.STATUS_QUEUED:
            {
                status.setImageResource(R.drawable.downloading_128); 
                break;
            }
            case ComicStore.STATUS_DONE:
            {
                status.setImageResource(R.drawable.download_128); 
                break;
            }
            default:
            {
                status.setImageResource(R.drawable.internet_128); 
                break;
            }
        }

        return convertView;
    }
}
//@formatter:on
