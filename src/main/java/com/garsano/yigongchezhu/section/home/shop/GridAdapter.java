/*
 * Backs a grid of up to nine image tiles built from a list of path strings that it holds by
 * reference. getCount decides how many tiles exist, and getView fills each one. In type 0, the
 * default, the images are followed by an "add" tile, and each path is loaded either from the
 * server or from local storage. Any other type shows only server images. setData swaps the list
 * and redraws the grid.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ImageSizeUtils;
import com.garsano.yigongchezhu.general.widget.imageselect.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Holds the caller's list itself, not a copy, so later changes the caller makes appear after
     * the next notifyDataSetChanged.
     */
    private List<String> tempSelectBitmap = new ArrayList<String>();
    /**
     * Loads local file paths; both constructors fetch it through getInstance with the LIFO queue
     * type.
     */
    private ImageLoader mImageLoader;
    /**
     * 0 gives an editable grid with an add tile and local or server paths; any other value gives a
     * display-only grid of server images.
     */
    private int type = 0;

    public GridAdapter(Activity context, ArrayList<String> mSelect) {
        this.mContext=context;
        tempSelectBitmap = mSelect;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    public GridAdapter(Activity context, ArrayList<String> mSelect, int type) {
        this.mContext=context;
        tempSelectBitmap = mSelect;
        this.type = type;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        AppLog.redLog("mSelect,", mSelect.size() + "");
    }

    /**
     * Replaces the list reference and asks the grid to rebuild, so getCount and getView read the
     * new paths from then on.
     */
    public void setData(ArrayList<String> mSelect) {
        tempSelectBitmap = mSelect;
        this.notifyDataSetChanged();
    }


    // At most nine images; in type 0 an extra "add" tile follows the images
    public int getCount() {

        int res = 0;
        // Example: 3 paths in type 0 give 4 tiles, the last being the add tile; 9 paths give 9
        // tiles and no add tile; 3 paths in any other type give 3 tiles.
        if (tempSelectBitmap.size() == 9) {
            res = 9;
        } else {
            if (type == 0) {
                res = tempSelectBitmap.size() + 1;
            } else {

                AppLog.redLog("mSe", tempSelectBitmap.size() + "");
                res = tempSelectBitmap.size();
            }

        }
        return res;
    }

    /**
     * Neither getItem nor getItemId carries data: they return null and 0 for every position, so
     * callers read paths from their own list.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    private class ViewHolder {
        ImageView ivPic;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the ImageView only for a new tile; recycled tiles get their holder
        // back from the tag.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_gridview_item, null);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {
            // The index one past the last path is the add tile, e.g. position 3 when there are 3
            // paths.
            if (position == tempSelectBitmap.size()) {
                viewHolder.ivPic.setVisibility(View.VISIBLE);
                viewHolder.ivPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));

            } else {

                // Paths starting with "upload" are already on the server; others are local files
                if (tempSelectBitmap.get(position).substring(0, 6).equals("upload")) {
                    // Appends the 200x200 size suffix to the server path before
                    // ApiConfig.getImageUrl builds the full URL, which is then loaded
                    // asynchronously.
                    AsyncImageLoader.setAsynImages(viewHolder.ivPic, ApiConfig.getImageUrl(tempSelectBitmap.get(position) + ImageSizeUtils.setIamgeString(200, 200)));
                } else {
                    mImageLoader.loadImage(tempSelectBitmap.get(position), viewHolder.ivPic);
                }
            }

        } else {
            if (position == tempSelectBitmap.size()) {
                viewHolder.ivPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));
                // Outside type 0 the slot at the list size gets the add icon but is hidden.
                viewHolder.ivPic.setVisibility(View.GONE);

            } else {
                AsyncImageLoader.setAsynImages(viewHolder.ivPic, ApiConfig.getImageUrl(tempSelectBitmap.get(position) + ImageSizeUtils.setIamgeString(200, 200)));
            }
        }

        return convertView;
    }


}
