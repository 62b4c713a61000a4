/*
 * Builds the app's server calls and starts them, grouped by domain into static nested classes.
 * Each method fills a RequestParams with an "action" value from Action plus its own arguments,
 * wraps it in a MovieRequest and starts it. Most methods hand it to RequestWrapper with a result
 * key and model class so the listener gets a typed result; the rest call execGet with a raw
 * IOnRespondListener. Mobile numbers and user names go through DESWrapper.encrypt, and register
 * and changePassword hash passwords with MD5. No state is kept between calls; some methods read
 * MovieApp statics at call time.
 */
package com.brivezo.net;

import android.content.Intent;
import android.text.TextUtils;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.DESWrapper;
import com.brivezo.log.Log;
import com.brivezo.model.AppInfo;
import com.brivezo.model.AppVersion;
import com.brivezo.model.Banner;
import com.brivezo.model.Cinema;
import com.brivezo.model.Comment;
import com.brivezo.model.Coupon;
import com.brivezo.model.Movie;
import com.brivezo.model.MovieDialogue;
import com.brivezo.model.MovieGallery;
import com.brivezo.model.MovieList;
import com.brivezo.model.MovieListItem;
import com.brivezo.model.MovieMatch;
import com.brivezo.model.MovieMember;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.MoviePoint;
import com.brivezo.model.MovieProduct;
import com.brivezo.model.MovieSong;
import com.brivezo.model.MovieStatus;
import com.brivezo.model.MovieTrailer;
import com.brivezo.model.News;
import com.brivezo.model.PayConfig;
import com.brivezo.model.Privilege;
import com.brivezo.model.Star;
import com.brivezo.model.User;
import com.brivezo.model.UserConfig;
import com.brivezo.model.data.Seat;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.data.VoiceComment;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.SosOrder;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.MD5;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 使用基于{@link RequestTask} +
 * {@link IOnRespondWrapperListener}机制实现的业务请求操作
 * 
 */
public final class Request {

	/**
	 * 
	 * 用户模块数据请求操作
	 * 
	 */
	public static class UserQuery {

		/**
		 * 用户登录操作
		 * 
		 * @param userName
		 *            登录用户名(手机号码)
		 * @param password
		 *            登录密码
		 * @param type
		 *            登录方式
		 */
		public static RequestTask<?, ?> login(String userName, String password,
				final int type, IOnRespondWrapperListener<User> listener) {
			// The user name is DES-encrypted, but the password is added exactly as received, with
			// no MD5 step, unlike register and changePassword. The login type int travels under
			// the "site" key.
			RequestParams params = new RequestParams();
			params.add("action", Action.USER_LOGIN.value)
					.add("user_name", DESWrapper.encrypt(userName))
					.add("password", password).add("site", type);

			MovieRequest request = new MovieRequest(params);
			// RequestWrapper.queryObject gets the key "user" and User.class, which is why the
			// listener is typed to receive a single User.
			return RequestWrapper.queryObject(request, "user", User.class, listener);
		}

		/**
		 * 获取用户详细资料
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(
				IOnRespondWrapperListener<User> listener) {
			// The two-argument constructor sets the action in one step. No other parameter is
			// added, so nothing in this method tells the server which user to describe.
			RequestParams params = new RequestParams("action",
					Action.USER_QUERY.value);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryObject(request, "user", User.class, listener);
		}

		/**
		 * 用户注册
		 * 
		 * @param info
		 */
		public static RequestTask<?, ?> register(
				UserRegisterInfo info, IOnRespondWrapperListener<Void> listener) {
			// The channel_id value is read from MovieApp.sChannelId each time register runs, so it
			// must be set before registration starts. The "channel" key is always the fixed string
			// "android".
			RequestParams params = new RequestParams();
			params.add("action", Action.USER_REGISTER.value);
			params.add("channel_id", MovieApp.sChannelId);
			params.add("channel", "android");
			// TextUtils.isEmpty treats null and "" the same, so every optional field of info that
			// is missing drops its key rather than sending an empty value. For example, a null
			// validcode leaves valid_code out of the request.
			if (!TextUtils.isEmpty(info.userName)) {
				params.add("user_name", DESWrapper.encrypt(info.userName));
			}
			if (!TextUtils.isEmpty(info.password)) {
				// 密码以MD5形式提交
				params.add("password", MD5.makeMd5(info.password));
			}
			if (!TextUtils.isEmpty(info.validcode)) {
				params.add("valid_code", info.validcode);
			}
			if (!TextUtils.isEmpty(info.sessionId)) {
				params.add("session_id", info.sessionId);
			}

			MovieRequest request = new MovieRequest(params);
			// Unlike the other UserQuery methods, registration goes through RequestWrapper.post.
			// The Void listener only reports success, error or login expiry; there is no result
			// object.
			return RequestWrapper.post(request, listener);
		}

		/**
		 * 修改用户密码
		 * 
		 * @param originalPassword
		 *            用户原始密码
		 * @param newPassword
		 *            用户新密码
		 */
		public static RequestTask<?, ?> changePassword(
				String originalPassword, String newPassword,
				IOnRespondWrapperListener<Void> listener) {
			// Both the old and the new password are hashed with MD5.makeMd5 before sending,
			// matching the hashing in register. Nothing here checks for null or empty passwords
			// before hashing.
			RequestParams params = new RequestParams();
			params.add("action", Action.USER_EDIT.value).add(
					"old_password", MD5.makeMd5(originalPassword)).add(
					"new_password", MD5.makeMd5(newPassword));

			MovieRequest request = new MovieRequest(params);
			// RequestWrapper.query with a Void listener, so the outcome is only success or an
			// error status and message.
			return RequestWrapper.query(request, listener);
		}

		/**
		 * 获取用户配置
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> config(
				IOnRespondWrapperListener<UserConfig> listener) {
			RequestParams params = new RequestParams("action",
					Action.CONFIG_QUERY.value);
			MovieRequest request = new MovieRequest(params);

			// The response is read under the key "config" and typed as UserConfig.
			return RequestWrapper.queryObject(request, "config", UserConfig.class, listener);
		}

		/**
		 * 修改用户配置
		 * 
		 * @param openAlipass
		 *            是否开启alipass
		 */
		public static RequestTask<?, ?> editConfig(boolean openAlipass,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// The boolean becomes an int flag: true sends alipass=1 and false sends alipass=0.
			params.add("action", Action.CONFIG_EDIT.value).add("alipass",
					openAlipass ? 1 : 0);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

	}

	/**
	 * 
	 * 订单模块数据请求操作
	 * 
	 */
	public static class OrderQuery {

		/**
		 * 根据orderId获取订单的支付配置
		 * 
		 * @param orderId
		 */
		public static RequestTask<?, ?> payConfig(String orderId,
				IOnRespondWrapperListener<PayConfig> listener) {
			RequestParams params = new RequestParams();
			// The order id alone selects the pay config. The result is read under "payConfig" as a
			// PayConfig.
			params.add("action", Action.PAY_QUERY.value).add("order_id",
					orderId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryObject(request, "payConfig", PayConfig.class, listener);
		}

		/**
		 * 获取电影票订单列表
		 * 
		 * @param pageNo
		 * @param count
		 * @param listener
		 */
		public static RequestTask<?, ?> tickets(int pageNo, int count,
				IOnRespondWrapperListener<List<TicketOrder>> listener) {
			RequestParams params = new RequestParams();
			// order_type 0 selects ticket orders here, while coupons() sends 1 with the same
			// ORDER_QUERY action. Both list methods read the array under "orders" and differ only
			// in that flag and the model class.
			params.add("action", Action.ORDER_QUERY.value).add("order_type", 0)
					.add("count", count).add("page", pageNo);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "orders", TicketOrder.class, listener);
		}

		/**
		 * 获取优惠券订单列表
		 * 
		 * @param pageNo
		 * @param count
		 * @param listener
		 */
		public static RequestTask<?, ?> coupons(int pageNo, int count,
				IOnRespondWrapperListener<List<CouponOrder>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ORDER_QUERY.value).add("order_type", 1)
					.add("page", pageNo).add("count", count);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "orders", CouponOrder.class, listener);
		}

		/**
		 * 获取订单详情
		 * 
		 * @param orderId
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(String orderId,
				IOnRespondListener listener) {
			// Sends the same params as the generic detail overload below but passes the raw
			// listener to execGet, so the caller gets the response without any typed conversion.
			RequestParams params = new RequestParams();
			params.add("action", Action.ORDER_QUERY.value).add("order_id",
					orderId);
			MovieRequest request = new MovieRequest(params);

			return request.execGet(listener);
		}

		/**
		 * 获取订单详情，结果取返回列表中的第一个订单
		 * 
		 * @param orderId
		 * @param cls
		 * @param listener
		 */
		public static <T extends Order> RequestTask<?, ?> detail(String orderId,
				final Class<T> cls, final IOnRespondWrapperListener<T> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ORDER_QUERY.value).add("order_id", orderId);
			MovieRequest request = new MovieRequest(params);

			// ORDER_QUERY answers with an "orders" array even for a single id. The anonymous
			// adapter receives List<T> and narrows it to one order for the caller's listener.
			return RequestWrapper.queryArray(request, "orders", cls, new IOnRespondWrapperListener<List<T>>() {
				@Override
				public void onSuccess(List<T> result) {
					// Every callback checks the caller's listener for null first, so a null
					// listener is allowed: the request still runs and the results are dropped.
					if (listener != null) {
						// A null or empty list gives null, and so does a list whose first element
						// is null. For example, [] becomes null and the error branch runs, while a
						// list of three orders delivers only the first.
						T order = CollectionUtil.isEmpty(result) ? null : result.get(0);
						if (order != null) {
							listener.onSuccess(order);
						} else {
							// When no order comes back, the success response is turned into a
							// failure: onError gets -207 and the localized network-error string
							// from resources, so the UI shows a generic network error.
							String error = TextUtil.getString(MovieApp.sInstance, R.string.status_network_error);
							listener.onError(-207, error);
						}
					}
				}

				@Override
				public void onError(int status, String error) {
                    // Server errors are passed through unchanged, with the original status code
                    // and message.
                    if (listener != null) {
                        listener.onError(status, error);
                    }
				}

				@Override
				public void onLoginExpired(Intent intent) {
                    // Login expiry is forwarded with the server-provided Intent, so the caller can
                    // start the re-login screen itself.
                    if(listener != null) {
                        listener.onLoginExpired(intent);
                    }
				}
			});
		}

		/**
		 * 添加充值订单
		 * 
		 * @param mobile
		 *            手机号，可为空
		 * @param money
		 *            充值金额
		 * @param isGeneralAccount
		 * @param listener
		 */
		public static RequestTask<?, ?> addChargeOrder(String mobile, String money,
				boolean isGeneralAccount, IOnRespondListener listener) {
			// account_type is 0 when isGeneralAccount is true and 1 otherwise. The money string is
			// sent as given, with no parsing or checks here.
			RequestParams params = new RequestParams();
			params.add("action", Action.ORDER_ADD.value).add("money", money)
					.add("account_type", isGeneralAccount ? 0 : 1);
			// The mobile number is optional here. When it is empty, no "mobile" key is sent; when
			// present, it is DES-encrypted like every other phone number in this class.
			if (!TextUtil.isEmpty(mobile)) {
                params.add("mobile", DESWrapper.encrypt(mobile));
			}

			return new MovieRequest(params).execGet(listener);
		}

		/**
		 * 添加优惠券订单
		 * 
		 * @param mobile
		 *            使用优惠券需要添加的目标手机
		 * @param count
		 *            优惠券数量
		 * @param couponType
		 *            优惠券类型
		 * @param activityId
		 * @param listener
		 */
		public static RequestTask<?, ?> addCouponOrder(String couponType, String mobile,
				int count, String activityId, boolean useVIPPayMethod,
				IOnRespondWrapperListener<CouponOrder> listener) {
			RequestParams params = new RequestParams();
			// Unlike addChargeOrder, mobile is encrypted and added without an emptiness check, so
			// the caller must always supply a target phone number.
			params.add("action", Action.ORDER_ADD.value).
					add("coupon_type", couponType).
					add("mobile", DESWrapper.encrypt(mobile)).
					add("count", count);
			if (!TextUtil.isEmpty(activityId)) {
                params.add("activity_id", activityId);
			}
			// pay_method 12 is added only when both conditions hold: the caller asks for the VIP
			// method and MovieApp.isVipAccount() is true. If either is false, the key is left out.
			if (useVIPPayMethod && MovieApp.isVipAccount()) {
				params.add("pay_method", 12);
			}

			MovieRequest request = new MovieRequest(params);
			// The created order comes back under "order" and is typed as CouponOrder. addSosOrder
			// reads the same key but as SosOrder.
			return RequestWrapper.queryObject(request, "order", CouponOrder.class, listener);
		}

		/**
		 * 添加电影票订单
		 * 
		 * @param mobile
		 *            电影票到达的手机号
		 * @param seatNo
		 *            座位编号
		 * @param seatInfo
		 *            座位信息
		 * @param planId
		 *            电影放映计划ID
		 * @param activityId
		 *            活动ID，可为空
		 * @param callbackUrl
		 *            回调地址，可为空
		 * @param introducer
		 *            介绍人，可为空
		 * @param listener
		 */
		public static RequestTask<?, ?> addTicketOrder(String mobile, String seatNo,
				String seatInfo, String planId, String activityId, String callbackUrl,
				String introducer, boolean useVIPPayMethod,
				IOnRespondListener listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ORDER_ADD.value).
					add("mobile", DESWrapper.encrypt(mobile)).
					add("seat_no", seatNo).
					add("seat_info", seatInfo).
					add("plan_id", planId);
			// The four optional values (activityId, VIP pay method, callbackUrl, introducer) are
			// each added only when present, so the smallest request carries just mobile, seat_no,
			// seat_info and plan_id.
			if (!TextUtil.isEmpty(activityId)) {
                params.add("activity_id", activityId);
			}
			if (useVIPPayMethod && MovieApp.isVipAccount()) {
				params.add("pay_method", 12);
			}
			if (!TextUtil.isEmpty(callbackUrl)) {
                params.add("callback_url", callbackUrl);
			}
			if (!TextUtil.isEmpty(introducer)) {
                params.add("introducer", introducer);
			}
			MovieRequest request = new MovieRequest(params);

			// The result is raw: the caller's IOnRespondListener gets the response from execGet
			// directly, with no model parsing.
			return request.execGet(listener);
		}

		/**
		 * 添加网站订单
		 * 
		 * @param planId
		 * @param listener
		 */
		public static RequestTask<?, ?> addWebsiteTicketOrder(String planId,
				IOnRespondListener listener) {
			RequestParams params = new RequestParams();
			// Only the plan id and a fixed custom-scheme seat_callback_url are sent. No mobile or
			// seat data is included, unlike addTicketOrder.
			params.add("action", Action.ORDER_ADD.value).
					add("plan_id", planId).
					add("seat_callback_url", "komovie://");

			return new MovieRequest(params).execGet(listener);
		}

		/**
		 * 为可索赔的订单添加索赔订单
		 * 
		 * @param repayOrderId
		 * @param listener
		 */
		public static RequestTask<?, ?> addSosOrder(String repayOrderId,
				IOnRespondWrapperListener<SosOrder> listener) {
			RequestParams params = new RequestParams();
			// The existing order's id goes under repay_order_id, and the new order comes back
			// under "order" as a SosOrder.
			params.add("action", Action.ORDER_ADD.value).
					add("repay_order_id", repayOrderId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryObject(request, "order", SosOrder.class, listener);
		}

		/**
		 * 删除订单
		 * 
		 * @param orderId
		 * @param listener
		 */
		public static RequestTask<?, ?> delete(String orderId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Deleting sends only the order id with ORDER_DELETE, and the Void listener reports
			// just the outcome.
			params.add("action", Action.ORDER_DELETE.value).
					add("order_id", orderId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

		/**
		 * 超时未支付订单
		 * 
		 * @param orderId
		 * @param listener
		 */
		public static RequestTask<?, ?> overdraw(String orderId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Uses the same single order_id parameter as delete but a different action,
			// ORDER_OVERDRAW.
			params.add("action", Action.ORDER_OVERDRAW.value).
					add("order_id", orderId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

	}

	/**
	 * 
	 * 优惠券操作
	 * 
	 */
	public static class CouponQuery {

		/**
		 * 查询优惠券用于当前订单的价值
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> check(String orderId, String couponNos,
				IOnRespondListener listener) {
			RequestParams params = new RequestParams();
			// couponNos is sent as one string under coupon_ids, together with the order it is
			// checked against. No splitting or formatting happens here.
			params.add("action", Action.COUPON_VALUE_QUERY.value).add("coupon_ids", couponNos).add("order_id", orderId);

			return new MovieRequest(params).execGet(listener);
		}

		/**
		 * Uses the same COUPON_VALUE_QUERY action as check, but sends one coupon_no and no order
		 * id. order_type is added only when non-empty, and the raw response goes to execGet.
		 */
		public static RequestTask<?, ?> checkValue(String couponNo, String orderType,
				IOnRespondListener listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.COUPON_VALUE_QUERY.value).add("coupon_no", couponNo);
			if (!TextUtil.isEmpty(orderType)) {
                params.add("order_type", orderType);
			}

			return new MovieRequest(params).execGet(listener);
		}

		/**
		 * 查询影院内所有的可用的优惠券
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> inCinema(String cinemaId,
				IOnRespondWrapperListener<List<Coupon>> listener) {
			RequestParams params = new RequestParams("coupon_in_cinema");
			// The cinema id selects the coupons, and the array is read under "coupons" as Coupon.
			// ActivityQuery.coupons uses the same key and type.
			params.add("action", Action.COUPON_CINEMA_QUERY.value).add("cinema_id", cinemaId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "coupons", Coupon.class, listener);
		}

	}

	/**
	 * 
	 * 意见反馈请求操作
	 * 
	 */
	public static class FeedbackQuery {

		/**
		 * 发送意见反馈
		 * 
		 * @param feedback
		 * @param listener
		 */
		public static RequestTask<?, ?> add(String feedback,
				IOnRespondWrapperListener<Void> listener) {

			RequestParams params = new RequestParams();
			// User feedback sends feedback_type as the string "2", while exception() sends the int
			// 1 under the same key, through a different add overload.
			params.add("action", Action.FEEDBACK_ADD.value).add("feedback_type", "2")
					.add("content", feedback);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

		/**
		 * 发送异常上报
		 * 
		 * @param error
		 */
		public static void exception(String error) {
			// Exception reports are fire-and-forget. get() is called with no listener and nothing
			// is returned, so the caller can neither see the outcome nor keep a handle to the
			// request.
			RequestParams params = new RequestParams();
			params.add("action", Action.FEEDBACK_ADD.value)
					.add("feedback_type", 1).add("content", error);

			new MovieRequest(params).get();
		}

	}

	/**
	 * 
	 * 评论操作
	 * 
	 */
	public static class CommentQuery {

		/**
		 * 删除评论
		 * 
		 * @param commentId
		 * @param listener
		 */
		public static RequestTask<?, ?> delete(String commentId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Deleting a comment sends only comment_id with COMMENT_DELETE.
			params.add("action", Action.COMMENT_DELETE.value).add("comment_id", commentId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

		/**
		 * 推荐影评
		 * 
		 * @param commentId
		 * @param listener
		 */
		public static RequestTask<?, ?> like(String commentId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// like, dislike and report all use COMMENT_RELATION and differ only in the relation
			// code ("1", "2", "9") and in report's added content.
			params.add("action", Action.COMMENT_RELATION.value).add("comment_id", commentId)
					.add("relation", "1");
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

		/**
		 * 取消推荐影评
		 * 
		 * @param commentId
		 * @param listener
		 */
		public static RequestTask<?, ?> dislike(String commentId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Identical to like except that relation is "2", which the method doc describes as
			// cancelling a recommendation.
			params.add("action", Action.COMMENT_RELATION.value).add("comment_id", commentId)
					.add("relation", "2");
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

		/**
		 * 举报影评
		 * 
		 * @param commentId
		 * @param cause
		 */
		public static RequestTask<?, ?> report(String commentId, String cause) {
			// There is no listener parameter. The reason text is sent under "content" with
			// relation "9", and the outcome is handled inside the method.
			RequestParams params = new RequestParams();
			params.add("action", Action.COMMENT_RELATION.value).add("comment_id", commentId)
					.add("content", cause).add("relation", "9");
			MovieRequest request = new MovieRequest(params);

			// Only onSuccess is overridden, and it shows a short confirmation toast using the
			// application context. Any other callbacks fall to SimpleOnRespondListener.
			return RequestWrapper.query(request, new SimpleOnRespondListener<Void>() {

                @Override
                public void onSuccess(Void t) {
                    ToastUtil.showShort(MovieApp.sInstance, "举报成功");
                }

            });
		}

		/**
		 * 获取网站提供的影片简短评论列表[KOCOMMENT KO评影评]
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> kocomment(String movieId,
				IOnRespondWrapperListener<List<Comment>> listener) {

			RequestParams params = new RequestParams("movie_comment");
			// kocomment, textCommentForMovie and both voiceComments overloads send target_type "1"
			// with the movie id as target_id. They differ by comment_type: "3" here, "4" for text,
			// "2" for voice.
			params.add("action", Action.COMMENT_QUERY.value).add("target_id", movieId).add("target_type", "1").add("comment_type", "3");
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "comments", Comment.class, listener);
		}

		/**
		 * 获取用户详细文字心得列表[TEXT 文字心得]
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> textCommentForMovie(String movieId,
				IOnRespondWrapperListener<List<Comment>> listener) {

			RequestParams params = new RequestParams("movie_comment");
			// Same parameters and "comments" key as kocomment except that comment_type is "4", so
			// both return List<Comment> from different comment sets.
			params.add("action", Action.COMMENT_QUERY.value).add("target_id", movieId).add("target_type", "1").add("comment_type", "4");
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "comments", Comment.class, listener);
		}

		/**
		 * 获取用户语音评论列表
		 * 
		 * @param movieId
		 * @param startPage
		 * @param pageCount
		 * @param listener
		 */
		public static RequestTask<?, ?> voiceComments(String movieId,
				int startPage, int pageCount, IOnRespondListener listener) {

			RequestParams params = new RequestParams();
			// page and count are always sent, with no positivity check, and the raw response goes
			// to execGet. The typed overload below builds identical params.
			params.add("action", Action.COMMENT_QUERY.value)
					.add("target_id", movieId).add("target_type", "1")
					.add("comment_type", "2").add("page", startPage)
					.add("count", pageCount);

			return new MovieRequest(params).execGet(listener);
		}

		/**
		 * 获取用户语音评论列表[语音评论数据网络地址作为参数存储于型为 comment 的对象中传出]
		 * 
		 * @param movieId
		 * @param startPage
		 * @param pageCount
		 * @param listener
		 */
		public static RequestTask<?, ?> voiceComments(String movieId,
				int startPage, int pageCount,
				IOnRespondWrapperListener<List<Comment>> listener) {

			RequestParams params = new RequestParams();
			params.add("action", Action.COMMENT_QUERY.value).add("target_id", movieId).add("target_type", "1")
					.add("comment_type", "2").add("page", startPage).add("count", pageCount);
			MovieRequest request = new MovieRequest(params);

			// Java picks this overload from the listener's type. It reads the "comments" array as
			// Comment, while the overload above leaves parsing to the caller.
			return RequestWrapper.queryArray(request, "comments", Comment.class, listener);
		}

		/**
		 * 提交用户的语音评论
		 * 
		 * @param movieId
		 *            电影id
		 * @param comment
		 *            评论对象，需设置评论属性：评论内容文件地址和时间长度
		 * @param replyToCommentId
		 *            引用的评论id，可为空
		 * @param listener
		 */
		public static RequestTask<?, ?> addVoiceComment(String movieId,
				VoiceComment comment, String replyToCommentId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Attitude and duration come from the VoiceComment object, so its fields must be set
			// before the call. comment_type "2" marks the comment as voice, matching
			// voiceComments.
			params.add("action", Action.COMMENT_ADD.value).add("target_id", movieId)
					.add("attitude", comment.getAttitude()).add("comment_type", "2")
					.add("comment_length", comment.getLength())
					.add("target_type", "1");
			// refer_id is sent only for replies. When replyToCommentId is null or empty, it posts
			// as a top-level comment.
			if (!TextUtil.isEmpty(replyToCommentId)) {
                params.add("refer_id", replyToCommentId);
			}

			MovieRequest request;
			try {
				// Attaching the audio file and building the request both sit inside the try,
				// because a FileNotFoundException from this block must not escape the method.
				params.add("comment_data", new File(comment.getFilePath()));
				request = new MovieRequest(params);

				// The upload goes through RequestWrapper.post, as register does, so the file part
				// is sent in a POST.
				return RequestWrapper.post(request, listener);
			} catch (FileNotFoundException e) {
				// If the file is missing, the user sees a toast and the error is logged. The
				// method then falls through to return null instead of a task, so callers must
				// null-check the returned handle.
				ToastUtil.showShort(MovieApp.sInstance, "上传评论失败, 请稍后重试");
				Log.e("sendVoiceCommentAdd catch exception.\n--> " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * 
	 * 城市/影院数据请求操作
	 * 
	 */
	public static class CinemaQuery {

		/**
		 * 获取某个影院的详情
		 * 
		 * @param cinemaId
		 *            影院id
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(String cinemaId,
				IOnRespondWrapperListener<Cinema> listener) {
			RequestParams params = new RequestParams("cinema_detail_query");
			// One cinema id selects the detail, which is read as a single Cinema under "cinema".
			params.add("action", Action.CINEMA_DETAIL_QUERY.value).add("cinema_id",
					cinemaId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryObject(request, "cinema", Cinema.class, listener);
		}

		/**
		 * 查询当前选中城市的影院列表
		 */
		public static RequestTask<?, ?> inCity(String cityId,
				IOnRespondWrapperListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams("cinema_in_city");
			params.add("action", Action.CINEMA_CITY_QUERY.value).add("city_id",
					MovieApp.getSelectedCityId());
			MovieRequest request = new MovieRequest(params);

			// The list is read under "cinemas" as Cinema. inCityByMovie, search and
			// ActivityQuery.cinemas use the same key and type.
			return RequestWrapper.queryArray(request, "cinemas", Cinema.class, listener);
		}

		/**
		 * 查询某个城市某个电影上映的影院
		 * 
		 * @param cityId
		 * @param movieId
		 *            电影id。如若为空则查询某城市所有的电影院
		 * @param listener
		 */
		public static RequestTask<?, ?> inCityByMovie(String cityId, String movieId,
				IOnRespondWrapperListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams("cinema_in_city_for_movie");
			params.add("action", Action.CINEMA_MOVIE_QUERY.value).add(
					"city_id", cityId);
			// An empty movieId drops the movie_id key instead of sending an empty value, which
			// gives the all-cinemas case the doc describes.
			if (!TextUtil.isEmpty(movieId)) {
                params.add("movie_id", movieId);
			}
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "cinemas", Cinema.class, listener);
		}

		/**
		 * 按影院名称搜索影院列表
		 * 
		 * @param cinemaName
		 * @param listener
		 * @return
		 */
		public static RequestTask<?, ?> search(String cinemaName,
				IOnRespondWrapperListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			// The action here is a string literal, not an Action constant, so renaming the Action
			// values does not affect this call.
			params.add("action", "cinema_Search").add("cinema_name", cinemaName);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "cinemas", Cinema.class, listener);
		}

	}

	/**
	 * 
	 * 活动数据请求操作
	 * 
	 */
	public static class ActivityQuery {

		/**
		 * 获取城市的所有优惠活动
		 * 
		 * @param cityId
		 *            城市ID
		 * @param listener
		 */
		public static RequestTask<?, ?> activities(String cityId,
				IOnRespondWrapperListener<List<Privilege>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ACTIVITY_LIST_QUERY.value)
					.add("city_id", cityId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "activities", Privilege.class, listener);
		}

		/**
		 * 获取活动详细信息
		 * 
		 * @param activityId
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(String activityId,
				IOnRespondWrapperListener<Privilege> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ACTIVITY_DETAIL_QUERY.value).add(
					"activity_id", activityId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryObject(request, "activity", Privilege.class, listener);
		}

		/**
		 * 查看活动详情
		 * 
		 * @param activityId
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(String activityId,
				IOnRespondListener listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ACTIVITY_DETAIL_QUERY.value).add(
					"activity_id", activityId);

			return new MovieRequest(params).execGet(listener);
		}

		/**
		 * 查看活动电影票可以支持的影院列表
		 * 
		 * @param activityId
		 * @param cityId
		 * @param listener
		 */
		public static RequestTask<?, ?> cinemas(String activityId, String cityId,
				IOnRespondWrapperListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.CINEMA_ACTIVITY_QUERY.value)
					.add("city_id", cityId).add("activity_id", activityId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "cinemas", Cinema.class, listener);
		}

		/**
		 * 查看活动电影票可以支持的影片计划
		 * 
		 * @param activityId
		 * @param cinemaId
		 * @param beginDate
		 *            放映起始时间,为空时不传
		 * @param endDate
		 *            放映终止时间,为空时不传
		 * @param listener
		 */
		public static RequestTask<?, ?> plans(String activityId, String cinemaId,
				String beginDate, String endDate,
				IOnRespondWrapperListener<List<MoviePlan>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ACTIVITY_PLAN_QUERY.value)
					.add("activity_id", activityId).add("cinema_id", cinemaId);
			if (!TextUtil.isEmpty(beginDate)) {
                params.add("begin_date", beginDate);
			}
			if (!TextUtil.isEmpty(endDate)) {
                params.add("end_date", endDate);
			}
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "plans", MoviePlan.class, listener);
		}

		/**
		 * 查看活动电影票可以支持的优惠券
		 * 
		 * @param activityId
		 * @param listener
		 */
		public static RequestTask<?, ?> coupons(String activityId,
				IOnRespondWrapperListener<List<Coupon>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.COUPON_ACTIVITY_QUERY.value)
					.add("activity_id", activityId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.queryArray(request, "coupons", Coupon.class, listener);
		}

		/**
		 * 参与优惠活动
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> register(String activityId,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.ACTIVITY_REGISTER.value).add(
					"activity_id", activityId);
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

	}

	/**
	 * 
	 * 电影数据请求操作
	 * 
	 */
	public static class MovieQuery {

		/**
		 * 查询出所有包含关键字段的电影信息对象
		 * 
		 * @param keyword
		 *            关键字
		 * @param startPage
		 *            查询起始页，与pageCount均大于0时才分页
		 * @param pageCount
		 *            页尺寸
		 * @param listener
		 */
		public static RequestTask<?, ?> search(String keyword, int startPage,
				int pageCount, IOnRespondWrapperListener<List<Movie>> listener) {
			RequestParams params = new RequestParams();
			params.add("action", Action.MOVIE_SEARCH.value).add("keyword", keyword);
			// Paging is sent only when both values are positive. For example, (1, 20) sends page=1
			// and count=20, while (0, 20) or (1, 0) sends neither key.
			if (startPage > 0 && pageCount > 0) {
				params.add("page", startPage).add("count", pageCount);
			}
			// The two-argument MovieRequest constructor sends this search to an explicit service
			// endpoint, not the endpoint used by the single-argument constructor.
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryArray(request, "movies", Movie.class, listener);
		}

		/**
		 * 查询出所有与电影相关的列表栏目的对象信息
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> list(
				IOnRespondWrapperListener<List<MovieList>> listener) {
			RequestParams params = new RequestParams("movie_list_query");
			// The call has no arguments beyond the action. It reads the "lists" array as
			// MovieList, and each list's id can feed listItems.
			params.add("action", Action.MOVIE_LIST_QUERY.value);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryArray(request, "lists", MovieList.class, listener);
		}

		/**
		 * 查询出与栏目id相关的列表的对象信息
		 * 
		 * @param listId
		 * @param startPage
		 *            起始页
		 * @param pageCount
		 *            请求的页尺寸
		 * @param listener
		 */
		public static RequestTask<?, ?> listItems(String listId, int startPage, int pageCount,
				IOnRespondWrapperListener<List<MovieListItem>> listener) {
			RequestParams params = new RequestParams("movie_list_items");
			params.add("action", Action.MOVIE_LIST_ITEMS.value).add("list_id", listId);
			// Same paging rule as search: page and count are both sent only when both are greater
			// than zero.
			if (startPage > 0 && pageCount > 0) {
				params.add("page", startPage).add("count", pageCount);
			}
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryArray(request, "items", MovieListItem.class, listener);
		}

		/**
		 * 查询出与电影相关的服装搭配信息
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> matches(String movieId,
				IOnRespondWrapperListener<List<MovieMatch>> listener) {
			RequestParams params = new RequestParams("movie_match_query");
			params.add("action", Action.MATCH_QUERY.value)
					.add("movie_id", movieId);
			// The endpoint here has a different path from the one the other explicit-endpoint
			// queries in MovieQuery use.
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/fashion/service", params);
			return RequestWrapper.queryArray(request, "matches", MovieMatch.class, listener);
		}

		/**
		 * 查询出与影片相关的置顶产品列表
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> productsTop(String movieId,
				IOnRespondWrapperListener<List<MovieProduct>> listener) {
			RequestParams params = new RequestParams("movie_products_top");
			// productsTop and products both read "products" as MovieProduct. Only the action and
			// the constructor string differ.
			params.add("action", Action.PRODUCT_TOP.value).add("movie_id", movieId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper
					.queryArray(request, "products", MovieProduct.class, listener);
		}

		/**
		 * 查询出多个影片相关产品及对应品牌的相关信息列表
		 * 
		 */
		public static RequestTask<?, ?> products(String movieId,
				IOnRespondWrapperListener<List<MovieProduct>> listener) {
			RequestParams params = new RequestParams("movie_product_query");
			// Same shape as productsTop but with PRODUCT_QUERY, on the same explicit endpoint.
			params.add("action", Action.PRODUCT_QUERY.value).add("movie_id", movieId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper
					.queryArray(request, "products", MovieProduct.class, listener);
		}

		/**
		 * 查询出某部影片的状态类信息，用于更新状态信息
		 * 
		 * @param movieId
		 *            目标影片id
		 */
		public static RequestTask<?, ?> status(String movieId,
				IOnRespondWrapperListener<MovieStatus> listener) {
			RequestParams params = new RequestParams("movie_status_query");
			params.add("action", Action.MOVIE_STATUS.value).add("movie_id", movieId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			// The status is read as a single MovieStatus object under "movieStatus", not as a
			// list.
			return RequestWrapper.queryObject(request, "movieStatus", MovieStatus.class,
					listener);
		}

		/**
		 * 查询出某部影片的归属的明星列表，主演，配角等的明星信息
		 * 
		 */
		public static RequestTask<?, ?> members(String movieId,
				IOnRespondWrapperListener<List<MovieMember>> listener) {
			RequestParams params = new RequestParams("movie_member_query");
			// The cast list is read under "members" as MovieMember. StarQuery.movies reuses
			// MovieMember for a star's films.
			params.add("action", Action.MOVIE_MEMBERS.value).add("movie_id", movieId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper
					.queryArray(request, "members", MovieMember.class, listener);
		}

		/**
		 * 查询出与电影id相关的歌曲信息列表
		 * 
		 */
		public static RequestTask<?, ?> musics(String movieId,
				IOnRespondWrapperListener<List<MovieSong>> listener) {
			RequestParams params = new RequestParams("movie_music_query");
			// The action is SONG_QUERY, and results are read under "songs", not under the "music"
			// name the constructor string suggests.
			params.add("action", Action.SONG_QUERY.value)
					.add("movie_id", movieId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryArray(request, "songs", MovieSong.class, listener);
		}

		/**
		 * 查询出与电影相关的台词列表
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> lines(String movieId,
				IOnRespondWrapperListener<List<MovieDialogue>> listener) {
			RequestParams params = new RequestParams("movie_lines_query");
			// The response array is keyed "dialogues" and typed as MovieDialogue.
			params.add("action", Action.DIALOGUE_QUERY.value)
					.add("movie_id", movieId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryArray(request, "dialogues", MovieDialogue.class,
					listener);
		}

		/**
		 * 查询出在某个城市上映的所有电影
		 * 
		 * @param cityId
		 *            城市id
		 * @param startPage
		 *            分页起始页
		 * @param pageCount
		 *            每页查询数量
		 * @param listener
		 */
		public static RequestTask<?, ?> inCity(String cityId, int startPage,
				int pageCount, IOnRespondWrapperListener<List<Movie>> listener) {
			RequestParams params = new RequestParams("movie_country_query");
			// Unlike search and similars, page and count are always sent here, with no positivity
			// check, so a caller passing 0 sends page=0.
			params.add("action", Action.MOVIE_CITY_QUERY.value)
					.add("city_id", cityId).add("page", startPage)
					.add("count", pageCount);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "movies", Movie.class, listener);
		}

		/**
		 * 查询正在某个影院放映的所有电影
		 * 
		 * @param cinemaId
		 *            影院id
		 * @param beginDate
		 *            放映起始时间
		 * @param listener
		 */
		public static RequestTask<?, ?> inCinema(String cinemaId, String beginDate,
				IOnRespondWrapperListener<List<Movie>> listener) {
			RequestParams params = new RequestParams("movie_cinema_query");
			params.add("action", Action.MOVIE_CINEMA_QUERY.value)
					.add("cinema_id", cinemaId);
			// A null or whitespace-only beginDate is skipped. For example, "  " omits begin_date,
			// while " 2x" is sent untrimmed, because only the check trims.
			if (beginDate != null && beginDate.trim().length() > 0) {
				params.add("begin_date", beginDate);
			}
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "movies", Movie.class, listener);
		}

		/**
		 * 根据电影id查询出电影对象信息
		 * 
		 * @param movieId
		 *            电影id
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(String movieId,
				IOnRespondWrapperListener<Movie> listener) {
			RequestParams params = new RequestParams("movie_detail_query");
			// One movie id selects the detail, which is read as a single Movie under "movie".
			params.add("action", Action.MOVIE_DETAIL_QUERY.value)
					.add("movie_id", movieId);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryObject(request, "movie", Movie.class, listener);
		}

		/**
		 * 查询出所有要上映的电影信息对象
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> coming(
				IOnRespondWrapperListener<List<Movie>> listener) {
			RequestParams params = new RequestParams("movie_coming_query");
			// The coming flag is always the constant 1. The caller cannot choose any filter.
			params.add("action", Action.MOVIE_COMING_QUERY.value)
					.add("coming", 1);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "movies", Movie.class, listener);
		}

		/**
		 * 查询电影的心动指数
		 * 
		 * @param movieId
		 *            要查询心动指数的电影id
		 */
		public static RequestTask<?, ?> points(String movieId,
				IOnRespondWrapperListener<List<MoviePoint>> listener) {
			RequestParams params = new RequestParams("point_query");
			// The movie id selects the points, which are read as a MoviePoint list under "points".
			params.add("action", Action.POINT_QUERY.value).add("movie_id", movieId);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "points", MoviePoint.class, listener);
		}

		/**
		 * 根据电影id查询出该电影相似的电影列表
		 * 
		 */
		public static RequestTask<?, ?> similars(String movieId, int startPage, int pageCount,
				IOnRespondWrapperListener<List<Movie>> listener) {
			RequestParams params = new RequestParams("movie_similar_query");
			params.add("action", Action.MOVIE_SIMILAR.value)
					.add("movie_id", movieId);
			// Same paging rule as search: both values must be positive before page and count are
			// added.
			if (startPage > 0 && pageCount > 0) {
				params.add("page", startPage).add("count", pageCount);
			}
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryArray(request, "movies", Movie.class, listener);
		}

	}

	/**
	 * 
	 * 媒体数据请求操作
	 * 
	 */
	public static class MediaQuery {

		/**
		 * 查询出与电影相关的预告片信息
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> movieTrailer(String movieId,
				IOnRespondWrapperListener<MovieTrailer> listener) {
			RequestParams params = new RequestParams("movie_trailer_query");
			// The trailer is read as a single MovieTrailer object, not a list, under "trailer".
			params.add("action", Action.MOVIE_PREVUE_QUERY.value)
					.add("movie_id", movieId);

			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryObject(request, "trailer", MovieTrailer.class,
					listener);
		}

		/**
		 * 查询出与电影相关的剧照列表
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static RequestTask<?, ?> moviePhotos(String movieId,
				IOnRespondWrapperListener<List<MovieGallery>> listener) {
			RequestParams params = new RequestParams("movie_photos_query");
			// Stills use the generic MEDIA_QUERY action, with the movie id as target_id and
			// media_type "10". Results are read under "galleries" as MovieGallery.
			params.add("action", Action.MEDIA_QUERY.value).add("target_id", movieId)
					.add("media_type", "10");

			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "galleries", MovieGallery.class,
					listener);
		}

	}

	/**
	 * 
	 * 明星数据请求
	 * 
	 */
	public static class StarQuery {

		/**
		 * 查询某个明星的所有主演电影
		 * 
		 * @param starId
		 *            明星id
		 * @param startPage
		 *            规定查询分第几页，为负值时不分页
		 * @param countPerPage
		 *            每页查询的数量
		 */
		public static RequestTask<?, ?> movies(String starId, int startPage, int countPerPage,
				IOnRespondWrapperListener<List<MovieMember>> listener) {
			RequestParams params = new RequestParams("star_movies_query");
			params.add("action", Action.STAR_MOVIES.value).add("star_id", starId);
			// This guard allows page 0, unlike the MovieQuery paging checks. For example, (0, 10)
			// sends page=0 and count=10, while (-1, 10) or (2, 0) sends neither key.
			if (startPage >= 0 && countPerPage > 0) {
				params.add("page", startPage).add("count", countPerPage);
			}
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			// Each film comes back as a MovieMember under "movies", not as a Movie.
			return RequestWrapper.queryArray(request, "movies", MovieMember.class, listener);
		}

		/**
		 * 查询某个明星的基本信息
		 * 
		 * @param starId
		 *            明星id
		 */
		public static RequestTask<?, ?> detail(String starId,
				IOnRespondWrapperListener<Star> listener) {
			RequestParams params = new RequestParams("star_detail_query");
			// The star id selects the profile, which is read as a single Star under "star" from
			// the explicit endpoint.
			params.add("action", Action.STAR_QUERY.value).add("star_id", starId);
			MovieRequest request = new MovieRequest("http://api.cinema-service.example/data/service",
					params);
			return RequestWrapper.queryObject(request, "star", Star.class, listener);
		}

	}

	/**
	 * 
	 * 新闻资讯数据请求
	 * 
	 */
	public static class NewsQuery {

		/**
		 * 请求最新资讯
		 * 
		 * @param startPage
		 * @param pageCount
		 * @param listener
		 */
		public static RequestTask<?, ?> news(int startPage, int pageCount,
				IOnRespondWrapperListener<List<News>> listener) {
			RequestParams params = new RequestParams("news_Query");
			// page and count are always sent. The array is read under "news".
			params.add("action", Action.NEWS_QUERY.value).add("page", startPage)
					.add("count", pageCount);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "news", News.class, listener);
		}

		/**
		 * 获取新闻资讯
		 * 
		 * @param newsId
		 * @param listener
		 */
		public static RequestTask<?, ?> detail(String newsId,
				IOnRespondWrapperListener<News> listener) {
			RequestParams params = new RequestParams();
			// Uses the same NEWS_QUERY action as news(), but with news_id and no paging. The
			// "news" key is read here as one News object, not as an array.
			params.add("action", Action.NEWS_QUERY.value).add("news_id", newsId);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryObject(request, "news", News.class, listener);
		}

		/**
		 * 请求横幅列表
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> banners(IOnRespondWrapperListener<List<Banner>> listener) {
			RequestParams params = new RequestParams("banner_query");
			// target_type is always 5, and the result is read as a Banner list under "banners".
			params.add("action", Action.BANNER_QUERY.value).add("target_type", 5);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "banners", Banner.class, listener);
		}

	}

	/**
	 * 
	 * 安卓更新数据请求
	 * 
	 */
	public static class VersionQuery {

		/**
		 * 查询最新版本信息
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> query(IOnRespondWrapperListener<AppVersion> listener) {
			RequestParams params = new RequestParams("version_query");
			// The platform is always sent as "android", and the result is a single AppVersion
			// under "version".
			params.add("action", Action.VERSION_QUERY.value).add("type", "android");
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryObject(request, "version", AppVersion.class, listener);
		}

	}

	/**
	 * 
	 * 开启页(欢迎页)数据请求
	 * 
	 */
	public static class SplashQuery {

		/**
		 * 查询开屏图信息
		 * 
		 * @param width
		 *            屏幕宽度
		 * @param height
		 *            屏幕高度
		 * @param listener
		 */
		public static RequestTask<?, ?> query(int width, int height, IOnRespondListener listener) {
			RequestParams params = new RequestParams();
			// The screen size is sent as two ints, and the raw response goes to execGet for the
			// caller to parse.
			params.add("action", Action.SPLASH_QUERY.value).add("width", width)
					.add("height", height);
			return new MovieRequest(params).execGet(listener);
		}

	}

	/**
	 * 
	 * 推送订阅请求
	 * 
	 */
	public static class PushQuery {

		/**
		 * 订阅所有推送
		 * 
		 * @param platformId
		 *            百度推送channel id
		 * @param pushUserId
		 *            百度推送用户id
		 */
		public static RequestTask<?, ?> subscribeAll(String platformId, String pushUserId) {
			RequestParams params = new RequestParams();
			// The push ids are sent as given, with the fixed flags subscribe=1 and push_type 0.
			params.add("action", Action.PUSH_SUBSCRIBE.value).add("device_id", platformId)
					.add("device_token", pushUserId).add("divice_type", 3).add("push_type", 0)
					.add("subscribe", 1);
			// execGet gets a null listener, so nothing observes the outcome. Only the returned
			// task handle stays with the caller.
			return new MovieRequest(params).execGet(null);
		}

	}

    /**
     * Holds the seat-map lookup for a single screening plan.
     */
    public static class SeatQuery {

        /**
         * 根据计划id查询出对应的选座数据信息
         *
         * @param planId
         *       计划id
         * @return 请求对应的引用
         */
        public static RequestTask<?, ?> seats(String planId, IOnRespondWrapperListener<List<Seat>> listener) {
            RequestParams params = new RequestParams();
            // The plan id is the only selector, and seats are read as a Seat list under "seats".
            params.add("action", Action.SEAT_QUERY.value).add("plan_id", planId);

            MovieRequest request = new MovieRequest(params);
            return RequestWrapper.queryArray(request, "seats", Seat.class, listener);
        }
    }

    /**
     * 
     * 放映计划数据请求操作
     * 
     */
    public static class PlanQuery {

        /**
         * 查询出某个影片在某个影院的放映计划
         * 
         * @param movieId
         * @param cinemaId
         * @param date
         * @param listener
         */
        public static RequestTask<?, ?> plans(String movieId, String cinemaId, String date,
                IOnRespondWrapperListener<List<MoviePlan>> listener) {
            RequestParams params = new RequestParams("plan_query");
            params.add("action", Action.PLAN_QUERY.value)
                    .add("cinema_id", cinemaId);
            // begin_date is sent only when date has non-blank content, and movie_id only when
            // non-empty, so with both missing the request filters by cinema alone.
            if (date != null && date.trim().length() > 0) {
                params.add("begin_date", date);
            }
            if (!TextUtil.isEmpty(movieId)) {
                params.add("movie_id", movieId);
            }
            MovieRequest request = new MovieRequest(params);
            return RequestWrapper.queryArray(request, "plans", MoviePlan.class, listener);
        }

    }

	/**
	 * 
	 * 应用数据请求操作
	 * 
	 */
	public static class AppQuery {

		/**
		 * 查询应用程序列表对象信息
		 * 
		 * @param listener
		 */
		public static RequestTask<?, ?> apps(IOnRespondWrapperListener<List<AppInfo>> listener) {
			// The two-argument constructor sets the action directly. No further parameters are
			// added, and the list is read under "apps" as AppInfo.
			RequestParams params = new RequestParams("action", Action.APP_QUERY.value);
			MovieRequest request = new MovieRequest(params);
			return RequestWrapper.queryArray(request, "apps", AppInfo.class, listener);
		}

	}

	/**
	 * 
	 * 验证码数据请求
	 * 
	 */
	public static class ValidcodeQuery {

		/**
		 * 发送注册验证码
		 * 
		 * @param userName
		 * @param listener
		 */
		public static RequestTask<?, ?> registerValidcode(String userName,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// The user name is DES-encrypted and sent under the "mobile" key. valid_type "1" asks
			// for a registration code, and resetPasswordValidcode differs only by sending "2".
			params.add("action", Action.VALIDCODE_QUERY.value)
					.add("mobile", DESWrapper.encrypt(userName))
					.add("valid_type", "1");
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

		/**
		 * 发送重置密码验证码
		 * 
		 * @param userName
		 * @param listener
		 */
		public static RequestTask<?, ?> resetPasswordValidcode(String userName,
				IOnRespondWrapperListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Identical to registerValidcode apart from valid_type "2".
			params.add("action", Action.VALIDCODE_QUERY.value)
					.add("mobile", DESWrapper.encrypt(userName))
					.add("valid_type", "2");
			MovieRequest request = new MovieRequest(params);

			return RequestWrapper.query(request, listener);
		}

	}

}
