/*
 * Binds Cinema items into list rows. Each row is inflated once, and its three text views are held
 * in a Views holder stored as a tag. Every bind writes the cinema name and address, plus a
 * ticket-type badge. The badge's label, background drawable and text color come from the value
 * PlatformHelper.getBuyableSort returns for that cinema.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterCinema extends AdapterBase<Cinema> {

    public AdapterCinema(Context context) {
        super(context);
    }

    /**
     * Stores the holder under the framework's adapter_view_holder key, which getView reads back
     * with the same key. With any other key, the lookup there would find no holder.
     */
    private View initView() {
        View rootView = ViewUtil.inflate(mContext, R.layout.adapter_cinema);
        Views views = new Views(rootView);
        rootView.setTag(com.brivezo.framework.R.id.adapter_view_holder, views);
        return rootView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = initView();
        }
        // Recycled rows already carry their holder, so only newly inflated rows pay for inflation
        // and view lookup.
        Views views = (Views) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
        Cinema cinema = getItem(position);
        updateView(views, cinema);
        return convertView;
    }

    private void updateView(Views views, Cinema cinema) {
        // A null item returns early, so a recycled row keeps whatever it last displayed.
        if (cinema == null) {
            return;
        }

        int buyableSort = PlatformHelper.getBuyableSort(cinema);
        // These defaults stay when the sort value matches no case: the code background, black text
        // and an empty label.
        int bgType = R.drawable.bg_ticket_type_code;
        int textColor = Color.BLACK;
        String ticketTypeText = "";

        // Each case sets the drawable, the label and, except the first, the text color. The first
        // case keeps the default black, which still matters because it resets a recycled row that
        // showed white text.
        switch (buyableSort) {
            case PlatformHelper.BUYABLE_NONE:
                bgType = R.drawable.bg_ticket_type_plan;
                ticketTypeText = "查看排期";
                break;
            case PlatformHelper.BUYABLE_COUPON:
                bgType = R.drawable.bg_ticket_type_online;
                ticketTypeText = "兑换券";
                textColor = Color.WHITE;
                break;
            case PlatformHelper.BUYABLE_TICKET:
                bgType = R.drawable.bg_ticket_type_code;
                ticketTypeText = "在线选座";
                textColor = Color.BLACK;
                break;
            case PlatformHelper.BUYABLE_WANDA_BEIJING:
                bgType = R.drawable.bg_ticket_type_code;
                ticketTypeText = "选座券";
                textColor = Color.BLACK;
                break;
        }

        views.tvCinema.setText(cinema.getCinemaName());
        views.tvRoute.setText(cinema.getCinemaAddress());
        views.tvTicketType.setText(ticketTypeText);
        views.tvTicketType.setBackgroundResource(bgType);
        views.tvTicketType.setTextColor(textColor);
    }

    private class Views extends AbsInjectView {

        @InjectView(R.id.tv_cinema)
        private TextView tvCinema;
        @InjectView(R.id.tv_route)
        private TextView tvRoute;
        @InjectView(R.id.tv_ticket_type)
        private TextView tvTicketType;

        public Views(View rootView) {
            super(rootView);
        }
    }
}
