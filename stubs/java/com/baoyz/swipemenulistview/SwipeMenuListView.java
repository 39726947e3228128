// Stand-in for SwipeMenuListView: a ListView whose row, swiped left (or opened by openMenu), shows its menu items as buttons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private BaseAdapter rows;
    private int openPosition = INVALID_POSITION;
    private float downX;
    private int downPosition;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    // Shows the menu of the row at position; INVALID_POSITION closes it.
    public void openMenu(int position) {
        openPosition = position;
        if (rows != null) {
            rows.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > getWidth() / 4f) {
            openMenu(ev.getX() < downX ? downPosition : INVALID_POSITION);
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        rows = adapter == null ? null : new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(getContext());
                View item = adapter.getView(position, row.getChildAt(0), parent);
                row.removeAllViews();
                row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // Unlike the library, which keeps a menu hidden behind every row, this stub adds
                // the buttons beside the row's view, and only for the open row, calling the
                // creator again each time that row is drawn.
                if (position == openPosition && menuCreator != null) {
                    addMenu(row, position);
                }
                return row;
            }
        };
        super.setAdapter(rows);
    }

    private void addMenu(LinearLayout row, final int position) {
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem menuItem = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackgroundResource(menuItem.background);
            button.setImageResource(menuItem.icon);
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        openMenu(INVALID_POSITION);
                    }
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(menuItem.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
