/*
 * Lays out a seat map inside a vertical ScrollView that wraps a HorizontalScrollView, which holds
 * an AbsoluteLayout of check-box seat views placed on a fixed pixel grid. setData stores the
 * seats, clears the old views and the selection, and drawSeats builds one view per seat, styled by
 * its type and state. Checking and unchecking those views drives onCheckedChanged, which routes to
 * selectSeat or removeSeat, keeps selectedSeat capped at four and reports each change to the
 * registered IOnChooseSeatListener. setIOnChooseSeatListener must be called before setData for the
 * listener to hear about the seats that start out selected.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.data.Seat;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SeatLayout extends ScrollView implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Cap enforced in onCheckedChanged; the toast text there states the same number, so the two
     * change together.
     */
    private static final int MAX_SEAT_SELECTED = 4;

    /**
     * Shared layout params for the horizontal scroller; drawSeats resizes them to this view's
     * current measured size each time it runs.
     */
    private FrameLayout.LayoutParams lp;

    /**
     * Seats currently chosen, in the order they were checked; getSelectedSeat and the listener
     * receive this same list object, and clearData replaces it, so references taken before
     * clearData stop tracking the selection.
     */
    private List<Seat> selectedSeat = new ArrayList<Seat>();
    private Context mContext;
    private AbsoluteLayout laySeats;
    private HorizontalScrollView hsv;
    private IOnChooseSeatListener mOnChooseSeatListener;
    /**
     * Seats to draw; setData keeps the caller's list itself, not a copy.
     */
    private List<Seat> mSeats = new ArrayList<Seat>();

    public SeatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化布局容器
     */
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        hsv = new HorizontalScrollView(mContext);
        hsv.setLayoutParams(lp);
        addView(hsv);
        hsv.setVerticalScrollBarEnabled(false);
        hsv.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laySeats = new AbsoluteLayout(mContext);
        laySeats.setLayoutParams(lpContent);
        hsv.addView(laySeats);
        laySeats.getFocusedChild();
    }

    public List<Seat> getSelectedSeat() {
        return selectedSeat;
    }

    public int getSelectSeatCount() {
        return selectedSeat.size();
    }

    /**
     * Adds one view per seat without removing existing ones, so callers clear laySeats first, as
     * setData does. Each view already has this class as listener when setChecked(true) runs, so
     * seats in state 200 pass through onCheckedChanged and land in selectedSeat, subject to the
     * cap of four.
     */
    private void drawSeats() {
        lp.width = getMeasuredWidth();
        lp.height = getMeasuredHeight();
        hsv.setLayoutParams(lp);
        requestLayout();

        int size = mSeats.size();
        for (int i = 0; i < size; i++) {
            Seat seat = mSeats.get(i);
            // Cells are 48 by 36 pixels and graph coordinates start at 1: column 3, row 2 gives
            // left 96, top 36.
            int left = (seat.getGraphCol() - 1) * 48;
            int top = (seat.getGraphRow() - 1) * 36;

            // This local lp shadows the field of the same name and only positions this seat inside
            // laySeats.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(48, 36, left, top);
            SeatView seatView = createSeatView(seat);

            laySeats.addView(seatView, lp);
            // seat type 1 is a lover seat
            if (seat.getSeatType() == 1) {
                if (seat.isLoverL()) {
                    seatView.setBackgroundResource(R.drawable.selector_seat_lover_left);
                } else {
                    seatView.setBackgroundResource(R.drawable.selector_seat_lover_right);
                }
            } else {
                seatView.setBackgroundResource(R.drawable.selector_seat_normal);
            }
            // seat state: 0 free, 200 selected, 1 booked
            if (seat.getSeatState() == 0) {
                seatView.setEnabled(true);
                seatView.setChecked(false);
            } else if (seat.getSeatState() == 200) {
                seatView.setEnabled(true);
                seatView.setChecked(true);
            } else if (seat.getSeatState() == 1) {
                // A booked seat can't be pressed.
                seatView.setBackgroundResource(R.drawable.selector_seat_booked);
                seatView.setEnabled(false);
            }
        }// End of the for each loop;
        laySeats.requestLayout();
        requestLayout();
        hsv.requestLayout();
    }

    private SeatView createSeatView(Seat seat) {
        SeatView seatView = new SeatView(mContext);
        seatView.setTag(seat);
        // A transparent button drawable hides the tick, so only the background selector set in
        // drawSeats shows the checked and enabled state.
        seatView.setButtonDrawable(R.color.transparent);
        seatView.setOnCheckedChangeListener(SeatLayout.this);
        return seatView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The Seat comes from the tag set in createSeatView.
        Seat seat = (Seat) buttonView.getTag();

        if (isChecked) {
            if (CollectionUtil.size(selectedSeat) < MAX_SEAT_SELECTED) {
                selectSeat(seat);
            } else {
                ToastUtil.showShort(mContext, "亲，最多只能选择4个座位哦~");
                // Unchecking calls this method again with false, so removeSeat runs and cancels
                // the seat on the model; the seat was never added, so remove returns false and the
                // listener is not told.
                buttonView.setChecked(false);
            }
        } else {
            removeSeat(seat);
        }
    }

    private void selectSeat(Seat seat) {
        // Short-circuit order: the seat joins the list and the listener is told only when
        // seat.selectSeat() returns true.
        if (seat.selectSeat() && selectedSeat.add(seat)) {
            if (null != mOnChooseSeatListener) {

                mOnChooseSeatListener.updateSelectedSeat(selectedSeat);
            }
        }

    }

    /**
     * Drops the seat from the model without unchecking its view; the listener is told only if the
     * seat was in the list.
     */
    public void removeSeat(Seat seat) {
        // 取消选中座位
        seat.cancelSelected();

        // 删除选中的座位
        if (selectedSeat.remove(seat) && null != mOnChooseSeatListener) {
            mOnChooseSeatListener.updateSelectedSeat(selectedSeat);
        }
    }

    /**
     * Drops all views and replaces both lists without telling the listener, unlike setData, which
     * reports the emptied selection.
     */
    public void clearData() {
        laySeats.removeAllViews();
        selectedSeat = new ArrayList<Seat>();
        mSeats = new ArrayList<Seat>();
    }

    public void setData(List<Seat> seats) {
        if (seats == null) {
            mSeats = new ArrayList<Seat>();
        } else {
            mSeats = seats;
        }
        // The old seat views go, and the selection is cleared before drawing because drawSeats
        // fills it again from seats in state 200.
        laySeats.removeAllViews();
        selectedSeat.clear();
        if (null != mOnChooseSeatListener) {
            mOnChooseSeatListener.updateSelectedSeat(selectedSeat);
        }
        drawSeats();
    }

    /***
     * 从座位编号计算座位列
     */
    public int getColumnFromKey(String key) {
        // Takes the text after the first hyphen and parses it, so "3-12" gives 12; with no hyphen
        // indexOf returns -1 and the whole key is parsed.
        int i = key.indexOf("-");
        String colText = key.substring(i + 1, key.length());
        return NumberUtil.parseInt(colText);
    }

    /**
     * 清空选择座位
     */
    public void clearSelectedSeats() {
        if (selectedSeat == null) {
            selectedSeat = new ArrayList<Seat>();
        }
        // Unchecking each check box removes its seat through onCheckedChanged, which tells the
        // listener.
        for (int i = 0; i < laySeats.getChildCount(); i++) {
            ((CompoundButton) laySeats.getChildAt(i)).setChecked(false);
        }
        // Any seat still listed after the views are unchecked is cancelled here too, and the list
        // is then emptied without a further listener call.
        int size = CollectionUtil.size(selectedSeat);
        for (int i = 0; i < size; i++) {
            Seat seat = selectedSeat.get(i);
            if (seat != null) {
                seat.cancelSelected();
            }
        }
        selectedSeat.clear();
        postInvalidate();
    }

    public List<Seat> getData() {
        // Returns the live list and never null.
        if (mSeats == null) {
            mSeats = new ArrayList<Seat>();
        }
        return mSeats;
    }

    /**
     * 座位选择监听器接口
     *
     */
    public interface IOnChooseSeatListener {

        /**
         * 更新已选择的座位
         *
         * @param selectedSeats 已选择的座位的集合
         */
        public void updateSelectedSeat(List<Seat> selectedSeats);

    }

    public void setIOnChooseSeatListener(IOnChooseSeatListener listener) {
        mOnChooseSeatListener = listener;
    }

    /**
     * Plain CheckBox subclass; its tag carries the Seat it stands for.
     */
    private class SeatView extends CheckBox {

        public SeatView(Context context) {
            super(context);
        }

    }

}
