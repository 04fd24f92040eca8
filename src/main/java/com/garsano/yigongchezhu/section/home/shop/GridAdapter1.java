/*
 * Applies the same tile rules as GridAdapter: up to nine image tiles from a path list, with an add
 * tile after the images in type 0 and only server images otherwise. It differs in that getView
 * inflates a fresh tile on every call and ignores convertView. It also has no setData, so the list
 * can only be given through a constructor.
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

public class GridAdapter1 extends BaseAdapter {
    private Activity mContext;
    /**
     * Keeps the caller's list by reference, so the caller's later edits show up once the grid
     * redraws.
     */
    private List<String> tempSelectBitmap = new ArrayList<String>();
    private ImageLoader mImageLoader;
    /**
     * 0 adds the add tile and allows local paths; other values show server images only.
     */
    private int type = 0;

    public GridAdapter1(Activity context, ArrayList<String> mSelect) {
        this.mContext=context;
        tempSelectBitmap = mSelect;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    public GridAdapter1(Activity context, ArrayList<String> mSelect, int type) {
        this.mContext=context;
        tempSelectBitmap = mSelect;
        this.type = type;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        // Logs the list size the grid starts with.
        AppLog.redLog("mSelect,", mSelect.size() + "");
    }



    // At most nine images; in type 0 an extra "add" tile follows the images
    public int getCount() {

        int res = 0;
        // Example: 4 paths in type 0 give 5 tiles, ending with the add tile; 9 paths give exactly
        // 9; 4 paths in another type give 4.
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

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because a new view is built per call, no state carries over from a recycled tile, at the
        // cost of inflating each time.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.view_gridview_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivPic);

        if (type == 0) {
            // The position equal to the list size is the add tile, one past the last image.
            if (position == tempSelectBitmap.size()) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));

            } else {

                // Paths starting with "upload" are already on the server; others are local files
                if (tempSelectBitmap.get(position).substring(0, 6).equals("upload")) {
                    // Server paths get the 200x200 size suffix and are made into a full URL by
                    // ApiConfig.getImageUrl.
                    AsyncImageLoader.setAsynImages(imageView, ApiConfig.getImageUrl(tempSelectBitmap.get(position) + ImageSizeUtils.setIamgeString(200, 200)));
                } else {
                    // Other paths are treated as local files and go through the shared
                    // ImageLoader.
                    mImageLoader.loadImage(tempSelectBitmap.get(position), imageView);
                }
            }

        } else {
            if (position == tempSelectBitmap.size()) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_addpic_unfocused));
                // In non-zero types the add-tile slot is hidden after being given the icon.
                imageView.setVisibility(View.GONE);

            } else {
                AsyncImageLoader.setAsynImages(imageView, ApiConfig.getImageUrl(tempSelectBitmap.get(position) + ImageSizeUtils.setIamgeString(200, 200)));
            }
        }
        return view;
    }

}
