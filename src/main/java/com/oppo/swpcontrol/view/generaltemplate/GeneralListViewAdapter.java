/*
 * Binds a list of GeneralListItem entries to rows of the general_fragment_list_item layout,
 * inflating each row once and reusing it through a holder stored in the view tag. For every row it
 * decides how many lines the title may use, whether the subtitle is shown, which action icon
 * appears and where the logo comes from: a local drawable, an online URI loaded by
 * LoadArtistAlbumCover, or nothing. The list is held by reference, so changes made to it by the
 * owner appear after notifyDataSetChanged, which setList does not call itself.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.radiko.utils.Station;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAnnouncer;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.util.ArrayList;
import java.util.List;

public class GeneralListViewAdapter extends BaseAdapter {
    public static final String TAG = "GeneralListViewAdapter";
    
    protected LayoutInflater mInflater;
    /**
     * Shared across getView calls and only meaningful for the row currently being bound.
     */
    protected ItemViewHolder holder = null;
    public Context mContext = null;
    protected List<GeneralListItem> itemlist = new ArrayList<GeneralListItem>();
    

    public GeneralListViewAdapter(Context context, List<GeneralListItem> list) {
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list object itself, so the owning fragment and the adapter see the
        // same entries.
        itemlist = list;
        mContext = context;
    }

    public void setList(List<GeneralListItem> list){
        itemlist = list;
    }
    
    public List<GeneralListItem> getList(){
        return itemlist;
    }

    
    public int getCount() {
        // A null list is shown as zero rows rather than failing.
        if (null == itemlist) {
            return 0;
        }
        return itemlist.size();
    }

    public Object getItem(int position) {
        return itemlist.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in the tag, so inflation and view lookups only
        // happen for new rows.
        if (convertView == null) {
            holder = new ItemViewHolder();

            convertView = mInflater.inflate(
                    R.layout.general_fragment_list_item, null);
            holder.logo = (ImageView) convertView
                    .findViewById(R.id.template_item_icon);
            holder.select = (ImageView) convertView
                    .findViewById(R.id.template_item_action_img);
            holder.title = (TextView) convertView
                    .findViewById(R.id.template_item_title);
            holder.subTitle = (TextView) convertView
                    .findViewById(R.id.template_item_subtitle);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.title.setText(itemlist.get(position).getTitle());

        // An icon id of 0 means none was set, so the default list_enter image is used.
        if (itemlist.get(position).getIcon() != 0) {
            
            holder.select.setImageResource(itemlist.get(position).getIcon());
        } else {
            holder.select.setImageResource(R.drawable.list_enter);
        }

        // Title lines: titlelines > 0 uses that count (e.g. 3 allows three lines); otherwise a
        // missing subtitle allows two lines; otherwise the title stays on one line.
        if (itemlist.get(position).getTitlelines() > 0) {
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(itemlist.get(position).getTitlelines());
        } else if (itemlist.get(position).getSubTitle().isEmpty()) {
            // Set max lines to 2
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(2);
        } else {
            holder.title.setSingleLine(true);
        }

        // An empty subtitle is hidden with GONE so it takes no space; its text is still set so a
        // recycled row drops the previous entry's text.
        if (itemlist.get(position).getSubTitle().length() > 0) {
            holder.subTitle.setText(itemlist.get(position).getSubTitle());
            holder.subTitle.setVisibility(View.VISIBLE);
        } else {
            holder.subTitle.setText(itemlist.get(position).getSubTitle());
            holder.subTitle.setVisibility(View.GONE);
        }

        // Reset to visible because a recycled row may have been hidden by the last branch below.
        holder.logo.setVisibility(View.VISIBLE);
        
        // Logo order: positive local id, then a non-empty online URI, then an XMLYAlbum
        // placeholder load, else the logo is hidden.
        if (itemlist.get(position).getlogLocal() > 0) {
            // Clears any background before showing the local drawable.
            holder.logo.setBackgroundResource(R.color.transparent);
            holder.logo.setImageResource(itemlist.get(position).getlogLocal());
        } else if (itemlist.get(position).getlogOnline() != null
                && itemlist.get(position).getlogOnline().length() > 0) {
            // The last argument to loadListMusicCoverByUri depends on the payload: 10 for
            // SwpRadio, XMLYAlbum, XMLYRank or Station, 6 for XMArtist or XMLYAnnouncer, 3 for
            // anything else.
            if (itemlist.get(position).getObject() instanceof SwpRadio
                    || itemlist.get(position).getObject() instanceof XMLYAlbum
                    || itemlist.get(position).getObject() instanceof XMLYRank
                    || itemlist.get(position).getObject() instanceof Station) {
                LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
                        itemlist.get(position).getlogOnline(), holder.logo, 10);
            } else if (itemlist.get(position).getObject() instanceof XMArtist
                    || itemlist.get(position).getObject() instanceof XMLYAnnouncer) {
                LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
                        itemlist.get(position).getlogOnline(), holder.logo, 6);
            } else {
                LoadArtistAlbumCover.loadListMusicCoverByUri(mContext,
                        itemlist.get(position).getlogOnline(), holder.logo, 3);
            }
        } else if (itemlist.get(position).getObject() instanceof XMLYAlbum) {
            // An XMLYAlbum without a URI is still passed to the loader, with the string "none" and
            // the same argument 10 used for albums that have one.
            LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, "none",
                    holder.logo, 10);
        } else {
            holder.logo.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the four row views found at inflation so rebinding a recycled row skips findViewById.
     */
    public class ItemViewHolder {
        public ImageView logo;
        public ImageView select;
        public TextView title;
        public TextView subTitle;
    }
}
