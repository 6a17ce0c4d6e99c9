/*
 * A home-screen block for one category of albums. Its title comes from the XMLYAlbums set on it,
 * and it shows no sub text. getView takes the base view and adds two handlers: the "more" link
 * opens the full album list for that category with no tag, and tapping a grid cell opens that
 * album's track list.
 */
package com.oppo.swpcontrol.view.ximalaya.home;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateGridAdapter;
import com.oppo.swpcontrol.view.generaltemplate.NoScrollGridView;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbums;

import java.util.List;

public class XmlyHomeBlock extends HomeBlock{
    private static final String TAG = "XmlyHomeBlock";
    private XMLYAlbums xmlyAlbums = null;
    
    public XmlyHomeBlock(Context context, int categoryId) {
        super(context, categoryId);
    }
    
    public XMLYAlbums  getXmlyAlbums() {
        return xmlyAlbums;
    }

    public void setXmlyAlbums(XMLYAlbums  xmlyAlbums) {
        this.xmlyAlbums  = xmlyAlbums;
    }

    @Override
    protected Boolean showSubText(){
        return false;
    }

    /**
     * Returns an empty title until albums have been set.
     */
    protected String getBlockTitle() {
        if(xmlyAlbums != null)
            return xmlyAlbums.getDisplayCategoryName();
        else return "";
    }

    public void requestData(Handler mHandler){
        super.requestData(mHandler);
    }

    /**
     * Listeners are attached to mView after super.getView(), which they rely on to provide the
     * block's views. xmlyAlbums must be set before the "more" link is tapped, because its name and
     * category id are read at click time.
     */
    public View getView(){
        View view = super.getView();
        TextView content_more = (TextView) mView.findViewById(R.id.content_more);
        content_more.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // A null tag name makes the album list use the key "XMLY.getTags/<id>/null" for
                // its cache entry.
                XmlyHomeAlbumListFragment xmlyHomeAlbumListFragment = new XmlyHomeAlbumListFragment(xmlyAlbums.getDisplayCategoryName(), xmlyAlbums.getCategoryId(), null);
                FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), xmlyHomeAlbumListFragment);                
            }
        });
        
        NoScrollGridView content_gridview = (NoScrollGridView) mView.findViewById(R.id.content_gridview);
        content_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: "+position);
                HomeTemplateGridAdapter contentGridAdapter = (HomeTemplateGridAdapter) parent.getAdapter();
                List<TemplateGridItem> list = contentGridAdapter.getList();
                // The grid's adapter list is read at click time. Cells whose object is not an
                // XMLYAlbum do nothing.
                if(list != null && list.size() > 0){
                    if(list.get(position).getObject() instanceof XMLYAlbum){
                        XMLYAlbum album = (XMLYAlbum) list.get(position).getObject();
                        TrackListFragment fragment = new TrackListFragment(6, album);
                        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), fragment);
                    }
                }
            }
        });
        return view;
    }
    
}
