// Stand-in for the daimajia AndroidSwipeLayout library (com.daimajia.swipe.adapters.BaseSwipeAdapter):
// a list adapter whose rows hold a SwipeLayout; a row view is made once by generateView and bound
// by fillValues, and at most one row is open at a time. Only the members the app uses.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each SwipeLayout to the position it shows and, on every bind, reopens only the recorded
 * open position; opening one row closes all others. The library's mode with several open rows and
 * its methods to open, close or query rows by position are not offered here.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Map<SwipeLayout, Integer> mPositions = new HashMap<SwipeLayout, Integer>();
    private int mOpenPosition = -1;

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        Integer opened = mPositions.get(layout);
                        mOpenPosition = opened == null ? -1 : opened;
                        for (SwipeLayout other : new ArrayList<SwipeLayout>(mPositions.keySet())) {
                            if (other != layout) {
                                other.close();
                            }
                        }
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        Integer closed = mPositions.get(layout);
                        if (closed != null && closed == mOpenPosition) {
                            mOpenPosition = -1;
                        }
                    }
                });
            }
        }
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            mPositions.put(swipeLayout, position);
            if (position == mOpenPosition) {
                swipeLayout.open();
            } else {
                swipeLayout.close();
            }
        }
        fillValues(position, view);
        return view;
    }
}
