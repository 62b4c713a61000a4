/*
 * Shows the user's ticket orders and coupon orders in one grid, swapping the grid's adapter when
 * the radio tabs change. Both lists are queried when the view is created. Each list keeps its own
 * page number in its adapter, and each adapter's load-more listener asks for its own next page.
 * Clicking an order opens payment if it is unpaid, otherwise its detail. onResume closes the
 * activity and opens login when the user is not logged in.
 */
package com.brivezo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.brivezo.adapter.AdapterCoupon;
import com.brivezo.adapter.AdapterLoadMore;
import com.brivezo.adapter.AdapterTicket;
import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.model.helper.OrderHelper;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.LoginActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EmptyUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

public class FragmentTabOrder extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	private View layTicket;
	private View layCoupon;

	private AdapterTicket adapterTicket;
	private AdapterCoupon adapterCoupon;

	private GridView gvOrder;
	private RadioGroup tabs;

	/**
	 * Two separate listener objects let each adapter's load-more reach only its own query.
	 */
	private TicketLoadMoreListener ticketListener = new TicketLoadMoreListener();
	private OrderLoadMoreListener couponListener = new OrderLoadMoreListener();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 保护性代码，检查用户登录状态情况。
		if (!MovieApp.isLogin()) {
			// The activity is finished before login is started, and the rest of this method still
			// runs in the same call.
			getActivity().finish();
			ActivityCtrl.gotoActivitySimple(mContext, LoginActivity.class);
		}
		// Focus is put on the first tab button on every resume, whichever tab is showing.
		tabs.requestFocusFromTouch();
		tabs.findViewById(R.id.btn_0).requestFocus();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, R.layout.fragment_tab_order, container);
		initView(view);

		// Both queries start together and share gvOrder's empty view, so whichever reply leaves
		// its own adapter empty sets the tip, even while the other tab is showing.
		queryCoupons();
		queryTickets();
		return view;
	}

	private void initView(View view) {
		layTicket = view.findViewById(R.id.lay_ticket);
		layCoupon = view.findViewById(R.id.lay_coupon);

		// One grid serves both order types; only its adapter changes with the tab.
		gvOrder = (GridView) view.findViewById(R.id.gv_order);
		EmptyUtil.setView(gvOrder, view.findViewById(R.id.empty));
		gvOrder.setOnItemClickListener(this);

		initHeaderAdapter();

		tabs = (RadioGroup) view.findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(this);

		// 手动设定默认选项
		onCheckedChanged(tabs, R.id.btn_0);
	}

	/**
	 * 获取数据失败时的提示信息
	 */
	private void setNoDataTip() {
		EmptyUtil.setMsg(gvOrder, "未获取到订单!");
	}

	/**
	 * 创建电影票和优惠券订单的适配器
	 */
	private void initHeaderAdapter() {
		adapterCoupon = new AdapterCoupon(mContext);
		adapterTicket = new AdapterTicket(mContext);
		adapterCoupon.setLoadMoreListener(couponListener);
		adapterTicket.setLoadMoreListener(ticketListener);
	}

	/**
	 * 分页获取电影票订单
	 */
	private void queryTickets() {
		EmptyUtil.resetEmpty(gvOrder);
		Request.OrderQuery.tickets(adapterTicket.getPageNo(), adapterTicket.getPageCount(),
				new IOnRespondWrapperListener<List<TicketOrder>>() {
					@Override
					public void onSuccess(List<TicketOrder> data) {
						int size = CollectionUtil.size(data);
						// Page 1 replaces and later pages append; the page always advances after a
						// success. Example with pageCount 20: a reply of 20 moves to page 2 with
						// more to load, while a reply of 7 ends paging.
						if (adapterTicket.getPageNo() == 1) {
							adapterTicket.setData(data);
						} else {
							adapterTicket.addData(data);
						}
						adapterTicket.addPageNo();
						adapterTicket.setHasMore(size == adapterTicket.getPageCount());

						if (adapterTicket.isEmpty()) {
							setNoDataTip();
						}
					}

					@Override
					public void onLoginExpired(Intent intent) {
					}

					@Override
					public void onError(int status, String error) {
						// A failure keeps the page number and the loaded orders, and shows the tip
						// only when nothing is listed.
						if (adapterTicket.isEmpty()) {
							setNoDataTip();
						}
					}
				});
	}

	/**
	 * 分页获取优惠券订单
	 */
	private void queryCoupons() {
		EmptyUtil.resetEmpty(gvOrder);
		Request.OrderQuery.coupons(adapterCoupon.getPageNo(), adapterCoupon.getPageCount(),
				new IOnRespondWrapperListener<List<CouponOrder>>() {
					@Override
					public void onSuccess(List<CouponOrder> data) {
						int size = CollectionUtil.size(data);
						// Same paging rules as the ticket query, applied to the coupon adapter.
						if (adapterCoupon.getPageNo() == 1) {
							adapterCoupon.setData(data);
						} else {
							adapterCoupon.addData(data);
						}
						adapterCoupon.addPageNo();
						adapterCoupon.setHasMore(size == adapterCoupon.getPageCount());

						if (adapterCoupon.isEmpty()) {
							setNoDataTip();
						}
					}

					@Override
					public void onLoginExpired(Intent intent) {
					}

					@Override
					public void onError(int status, String error) {
						if (adapterCoupon.isEmpty()) {
							setNoDataTip();
						}
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the two tab buttons changes neither the adapter nor the layouts, but
		// the buttons below are still recolored.
		switch (checkedId) {
		case R.id.btn_0:
			gvOrder.setAdapter(adapterTicket);
			layTicket.setVisibility(View.VISIBLE);
			layCoupon.setVisibility(View.GONE);
			break;
		case R.id.btn_1:
			gvOrder.setAdapter(adapterCoupon);
			layTicket.setVisibility(View.GONE);
			layCoupon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// Every child of the group is cast to Button; the checked one gets the highlight color and
		// the rest get the selector color.
		for (int i = 0; i < group.getChildCount(); i++) {
			Button btn = (Button) group.getChildAt(i);
			if (btn.getId() == checkedId) {
				btn.setTextColor(ResourceUtil.getColor(mContext, R.color.app_blue_light));
			} else {
				btn.setTextColor(ResourceUtil.getColor(mContext, R.color.selector_tcolor_selector_city));
			}
		}
	}

	/**
	 * 退出登录时，清理适配的数据。
	 */
	public void logout() {
		// Only the two adapters are emptied here; no query is started again.
		adapterCoupon.clearData();
		adapterTicket.clearData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The order is read from the row view's tag rather than from the adapter by position, so
		// one handler serves either adapter; tags of any other type are ignored.
		Object data = view.getTag(R.id.adapter_data);
		if (data instanceof TicketOrder) {
			TicketOrder ordTicket = (TicketOrder) data;
			// Unpaid orders go to payment and paid ones to their detail; coupons below follow the
			// same rule.
			if (!OrderHelper.isPayed(ordTicket, OrderType.Ticket)) {
				ActivityCtrl.gotoPayOrder(mContext, ordTicket, OrderType.Ticket);
			} else {
				ActivityCtrl.gotoOrderDetail(mContext, ordTicket, OrderType.Ticket);
			}
		}
		if (data instanceof CouponOrder) {
			CouponOrder ordCoupon = (CouponOrder) data;
			if (!OrderHelper.isPayed(ordCoupon, OrderType.Coupon)) {
				ActivityCtrl.gotoPayOrder(mContext, ordCoupon, OrderType.Coupon);
			} else {
				ActivityCtrl.gotoOrderDetail(mContext, ordCoupon, OrderType.Coupon);
			}
		}
	}

	/**
	 * Connects the ticket adapter's load-more to queryTickets, just as OrderLoadMoreListener
	 * connects the coupon adapter to queryCoupons.
	 */
	private class TicketLoadMoreListener implements AdapterLoadMore.AdapterLoadMoreListener {
		@Override
		public void loadMore() {
			queryTickets();
		}
	}

	private class OrderLoadMoreListener implements AdapterLoadMore.AdapterLoadMoreListener {
		@Override
		public void loadMore() {
			queryCoupons();
		}
	}

}
