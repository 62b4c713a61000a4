/*
 * Builds each row of a cinema-group list. getView reuses a recycled row or inflates a new one
 * through initView, reads back the Views holder that initView stored under the framework's holder
 * id, and writes the group's label onto the button. The tag key set in initView and read in
 * getView must stay the same id, or the holder lookup finds nothing.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.data.CinemaGroup;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * 影院分组的左侧列表Adapter
 */
public class LeftAdapterCinema extends
        AdapterBase<CinemaGroup> {
    public LeftAdapterCinema(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = initView();
        }

        Views views = (Views) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);

        CinemaGroup group = getItem(position);
        // A group whose name equals the All group's name, ignoring case, gets the fixed label
        // instead of its raw name; every other group shows its own name.
        if (CinemaHelper.Groups.All.name.equalsIgnoreCase(group.getGroupName())) {
            views.tvName.setText("全部");
        } else {
            views.tvName.setText(group.getGroupName());
        }

        views.tvName.setTag(position);

        return convertView;
    }

    class Views extends AbsInjectView{
        public Views(View convertView) {
            super(convertView);
        }

        @InjectView(R.id.iv_down)
        public ImageView ivArraw;
        @InjectView(R.id.tv_name)
        public Button tvName;
    }

    private View initView() {
        View view = ViewUtil.inflate(mContext, R.layout.left_adapter_cinema);
        Views views = new Views(view);
        view.setTag(com.brivezo.framework.R.id.adapter_view_holder, views);
        return view;
    }
}
