/*
 * Builds and swaps the payment panels shown inside a host `container`, one panel per numeric
 * state, and positions a custom numeric keyboard for the mobile PIN panel. `showState` builds each
 * panel once, caches it in a field, and on every later call only clears `container` and re-adds
 * the cached panel. `order`, `container` and, for keyboard scrolling, `scroller` must be assigned
 * before the matching panels are shown. The mobile panel flows from the input click to
 * `showKeyBoard` to `updatePosition`, then `keyChangedListener` fills `mobilePwd` and
 * `hideKeyBoard` scrolls back. Pay buttons hand the entered secret to `PayCallback.clickBuy`.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.callback.PayCallback;
import com.zentero.qcoinpay.resource.ImageHelper;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.json.models.OrderInfo;
import com.zentero.qcoinpay.payview.customview.ErrorTipView;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardState;
import com.zentero.qcoinpay.utils.ScreenUtils;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

public final class MainPageView {
	public InterceptLayout interceptLayout;
	/**
	 * Root layout that hides the error tip on every touch passing through it, then keeps normal
	 * interception so children still receive the event.
	 */
	public final class InterceptLayout extends RelativeLayout {
		public InterceptLayout(Context context) {
			super(context);
		}

		@Override
		public final boolean onInterceptTouchEvent(MotionEvent ev) {
			hideErrorTip();
			boolean result = super.onInterceptTouchEvent(ev);
			Logger.verbose("ModuleQCion", "onInterceptTouchEvent = " + result);
			return result;
		}
	}

	/**
	 * Only read by the state 0 pay button and by the error tip position; it stays null until the
	 * state 0 panel is built.
	 */
	EditText pwdInput;

	LinearLayout mobileLayout;
	private LinearLayout pwdLayout;
	public LinearLayout container;
	public LinearLayout bodyLayout;

	public LinearLayout infoLayout;

	public ImageHelper imageHelper;

	/**
	 * Applied on all four sides of the password field when it is built; it stays 0 unless set
	 * before the first `showState(0)`.
	 */
	public int inputPadding;
	/**
	 * Fixed width of inputs and buttons, computed once in the constructor, so it does not follow
	 * later rotation. `updateInfoLayout` applies its own landscape width instead.
	 */
	public int contentWidth;
	private int margin;
	private final String logTag = "ModuleQCion";
	/**
	 * Loads the image helper and error tip, creates the root layout, and derives `margin` and
	 * `contentWidth` in pixels from the activity's density.
	 */
	public MainPageView(Activity activity, PayCallback l) {
		super();

		this.activity = activity;
		this.callback = l;

		imageHelper = ImageHelper.getInstance(this.activity);

		errorTip = new ErrorTipView(activity);

		this.interceptLayout = new InterceptLayout(activity);

		margin = ViewUtils.dpToPx(this.activity, 8);
		// Example: at density 3 on a 1080x1920 screen, delta is 162 px, the shorter side 1080
		// wins, and contentWidth becomes 918.
		int delta = ViewUtils.dpToPx(this.activity, 54.0F);
		// content width is the shorter screen side minus the side margins
		this.contentWidth = ScreenUtils.getScreenWidth(this.activity) > ScreenUtils
				.getScreenHeight(this.activity) ? ScreenUtils.getScreenHeight(this.activity) - delta
				: ScreenUtils.getScreenWidth(this.activity) - delta;
	}

	/**
	 * Must be set before `showState(0)`, `showState(1)` or `updateInfoLayout`, because those read
	 * its fields without null checks.
	 */
	public OrderInfo order;

	public Activity activity;
	PayCallback callback;
	/**
	 * The last state passed to `showState`. The delayed keyboard open checks it so that it does
	 * nothing once the page has left state 1.
	 */
	public int state;

	/**
	 * Maps 0 to the password panel, 1 to the mobile PIN panel, 2 to set-password, 3 to
	 * set-mobile-password and 4 to the no-more tip. Any other value only updates `state` and
	 * leaves the container unchanged. Panels are built only while their field is null, so order
	 * data read during the build is captured once.
	 */
	public final void showState(int state) {
		this.state = state;
		Logger.debug(this.logTag, "showTargetContent state is : " + state);
		if (state == 0) {
			if (this.pwdLayout == null) {
				this.pwdLayout = new LinearLayout(this.activity);
				this.pwdLayout.setOrientation(LinearLayout.VERTICAL);

				this.pwdInput = new EditText(this.activity);
				this.pwdInput.setPadding(this.inputPadding, this.inputPadding,
						this.inputPadding, this.inputPadding);
				this.pwdInput
						.setBackgroundDrawable(imageHelper.getDrawable(-1073741820));

				this.pwdInput.setSingleLine();
				this.pwdInput.setTextSize(14);
				this.pwdInput.setTextColor(0xFF333333);
				this.pwdInput.setHint(StringResources
						.getString(StringKey.tip_paypwd));
				this.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				// The field is 33.5 dp high and as wide as contentWidth, with the shared margin
				// above it.
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(this.activity,
								36.5F - 3))
						;
				l.setMargins(0, this.margin, 0, 0);

				this.pwdLayout.addView(this.pwdInput, l);

				this.findPwdLayout = new RelativeLayout(this.activity);
				OrderInfo data = this.order;
				this.findPwdLayout.removeAllViews();
				final TextView textView = new TextView(activity);
				textView.setTextSize(14);
				textView.setTextColor(0xFF0C67FF);
				textView.setText(StringResources
						.getString(StringKey.tip_findpassword));
				textView.setOnClickListener(new ResetClickListener(this, textView,
						data));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				this.findPwdLayout.addView(textView, params);

				// INVISIBLE rather than GONE keeps the link's row height, so the pay button stays
				// in the same place with or without the link.
				if (TextUtils.isEmpty(data.resetMobile)
						&& TextUtils.isEmpty(data.resetEmail)) {
					textView.setVisibility(View.INVISIBLE);
				}
				this.pwdLayout.addView(this.findPwdLayout,
						new LinearLayout.LayoutParams(
								-1,
								-2));

				this.payButton = new TextView(this.activity);
				this.payButton.setOnClickListener(new ClickAction() {
					@Override
					public final void onDebouncedClick() {
						String payPwd = MainPageView.this.pwdInput.getText()
								.toString().trim();
						// The password is trimmed first, so input made only of spaces counts as
						// empty and shows the error tip instead of paying.
						if (TextUtils.isEmpty(payPwd)) {

							// The tip is placed by the field's top inside the container plus the
							// container's own offset, aligned to the container's left edge.
							int top = pwdInput.getTop()
									+ container.getTop();
							int left = container.getLeft();
							String errorTip = StringResources
									.getString(StringKey.error_pwd_none);
							showErrorTip(top, left, errorTip);
						} else {
							// The last argument is false here and true on the mobile PIN path, so
							// the callback can tell the two kinds of password apart.
							callback.clickBuy(payButton, "MOBILE_QCOIN",
									null, payPwd, null, false);
						}
					}
				});

				imageHelper.setBackground(this.payButton,
						-1073741811, -1073741810, -1073741811);
				// 17 is Gravity.CENTER, which centres the label both ways.
				this.payButton.setGravity(17);
				this.payButton.setTextColor(0xFFFFFFFF);
				this.payButton.setTextSize(16);
				this.payButton
						.setText(StringResources.getString(StringKey.paymode_btn_nor));

				LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(
								this.activity, 40.5F));

				l2.topMargin = this.margin;

				this.pwdLayout.addView(this.payButton, l2);
			}

			// Clearing first ensures only one panel is ever attached, and a cached panel can be
			// re-added without a duplicate-parent error.
			this.container.removeAllViews();
			this.container.addView(this.pwdLayout);
		} else if (state == 1) {
			if (this.mobileLayout == null) {
				this.mobileLayout = new LinearLayout(this.activity);
				this.mobileLayout.setOrientation(LinearLayout.VERTICAL);

				this.mobileInput = new MobileKeyBoardEditView(this.activity);
				this.mobileInput.setOnClickListener(new ClickAction() {
					@Override
					public final void onDebouncedClick() {
						// The keyboard is created on first use only. Later clicks reuse it and its
						// listener, and clearInputs wipes its previous digits.
						if (keyBoard == null) {
							keyBoard = new MobileKeyBoard(activity);
							keyBoard.setOnTextChangeListener(keyChangedListener);
						}
						clearInputs();

						// The 40 dp added to the keyboard's own height is the clearance that
						// showKeyBoard uses when it tests whether the keyboard fits. The keyboard
						// is asked to sit 230 dp from the top.
						keyBoardHeight = keyBoard.getHeight()
								+ ViewUtils.dpToPx(activity, 40);
						int top = ViewUtils.dpToPx(activity, 230);

						// showKeyBoard may move the keyboard up, so its returned top is used for
						// scrolling rather than the requested 230 dp.
						top = showKeyBoard(keyBoard, top);
						updatePosition(keyBoard, top);
					}
				});
				LinearLayout.LayoutParams keyViewLayoutParams = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(this.activity,
								45.0F));
				keyViewLayoutParams.setMargins(0, this.margin, 0, 0);
				this.mobileLayout.addView(this.mobileInput, keyViewLayoutParams);
				this.mobileFindLayout = new RelativeLayout(this.activity);
				OrderInfo data = this.order;
				this.mobileFindLayout.removeAllViews();
				final TextView textView = new TextView(activity);
				textView.setTextSize(14);
				textView.setTextColor(0xFF0C67FF);
				textView.setText(StringResources
						.getString(StringKey.tip_findpassword));
				textView.setOnClickListener(new SetPwdClickListener(this));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				this.mobileFindLayout.addView(textView, params);

				// The link is shown only when the mobile number, token and signature are all
				// non-empty. Any one that is missing hides it.
				if (TextUtils.isEmpty(data.mobileNumber)
						|| TextUtils.isEmpty(data.mobileToken)
						|| TextUtils.isEmpty(data.mobileSign)) {
					textView.setVisibility(View.INVISIBLE);
				}
				this.mobileLayout.addView(this.mobileFindLayout,
						new LinearLayout.LayoutParams(
								-1,
								-2));

				this.mobilePayButton = new TextView(this.activity);
				this.mobilePayButton.setOnClickListener(new ClickAction() {
					@Override
					public final void onDebouncedClick() {

						// mobilePwd is non-empty only after six digits are typed or the keyboard
						// reports FINISH, so shorter input leads to the check-fail toast.
						if (TextUtils.isEmpty(mobilePwd)) {
							ToastUtils.show(activity,
									StringResources.getString(StringKey.mp_check_fail));
						} else if (TextUtils.isEmpty(mobilePwd)) {
							ToastUtils
									.show(activity,
											StringResources
													.getString(StringKey.mp_check_fail));
						} else if (!TextUtils.isEmpty(ViewUtils
								.checkPassword(mobilePwd))) {
							ToastUtils.show(activity,
									ViewUtils.checkPassword(mobilePwd));
						}else{
							// Reached only when checkPassword returns an empty message for the
							// PIN.
							callback.clickBuy(mobilePayButton,"MOBILE_QCOIN", null, mobilePwd,
									null, true);
						}
					}
				});

				imageHelper.setBackground(this.mobilePayButton,
						-1073741811, -1073741810, -1073741811);
				
				this.mobilePayButton.setGravity(17);
				this.mobilePayButton.setTextColor(0xFFFFFFFF);
				this.mobilePayButton.setTextSize(16);
				this.mobilePayButton
						.setText(StringResources.getString(StringKey.paymode_btn_nor));

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(
								this.activity, 40.5F));

				params1.topMargin = this.margin;

				this.mobileLayout.addView(this.mobilePayButton, params1);
			}

			this.container.removeAllViews();
			this.container.addView(this.mobileLayout);
			// The panel is attached before this call, so the delayed open finds the input attached
			// and can test isShown.
			scheduleKeyBoardOpen(200);
		} else if (state == 4) {

			if (this.nomoreLayout == null) {
				this.nomoreLayout = new LinearLayout(this.activity);
				this.nomoreLayout.setOrientation(LinearLayout.VERTICAL);

				TextView textView = new TextView(this.activity);
				textView.setTextSize(16);
				textView.setTextColor(0xFFD90000);				
				textView.setText(StringResources.getString(StringKey.tip_nomore));

				this.nomoreLayout.addView(textView);

				TextView tipView = new TextView(this.activity);
				tipView.setTextSize(12);
				tipView.setTextColor(0xFF888888);				
				// The tip is parsed as HTML: two localized strings around a middle segment that a
				// font tag colours #333333.
				tipView.setText(Html
						.fromHtml(new StringBuilder(String.valueOf(
								StringResources
										.getString(StringKey.tip_nomore2)))
								.append("<font color='#333333'>")
								.append("pay.example")
								.append("</font>")
								.append(StringResources
										.getString(StringKey.tip_nomore3))
								.toString()));

				LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(
								this.activity, 40.5F));

				fullWidthParams.topMargin = this.margin;

				this.nomoreLayout.addView(tipView, fullWidthParams);
			}

			this.container.removeAllViews();
			this.container.addView(this.nomoreLayout);
		} else if (state == 2) {
			if (this.setPwdLayout == null) {
				this.setPwdLayout = new LinearLayout(this.activity);
				this.setPwdLayout.setOrientation(LinearLayout.VERTICAL);

				final TextView setPwdButton = new TextView(this.activity);
				setPwdButton.setOnClickListener(new ClickAction() {
					@Override
					public final void onDebouncedClick() {
						// The button disables itself before passing itself to the callback.
						// Nothing in this class enables it again.
						setPwdButton.setEnabled(false);
						callback.showNewWindow("MOBILE_QCOIN",
								order.loginName, setPwdButton);
					}
				});
				imageHelper.setBackground(setPwdButton,
						-1073741811, -1073741810, -1073741811);
				setPwdButton.setGravity(17);
				setPwdButton.setTextColor(0xFFFFFFFF);
				setPwdButton.setTextSize(16);
				setPwdButton
						.setText(StringResources.getString(StringKey.tip_setpaypwd));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(
								this.activity, 40.5F));

				params.topMargin = this.margin;

				this.setPwdLayout.addView(setPwdButton, params);

				TextView tipView = new TextView(this.activity);
				tipView.setTextSize(12);
				tipView.setTextColor(0xFF888888);

				tipView.setText(StringResources
						.getString(StringKey.tip_nopaypwd));

				this.setPwdLayout.addView(tipView);
			}

			this.container.removeAllViews();
			this.container.addView(this.setPwdLayout);
		} else if (state == 3) {
			if (this.setMobilePwdLayout == null) {
				this.setMobilePwdLayout = new LinearLayout(this.activity);
				this.setMobilePwdLayout.setOrientation(LinearLayout.VERTICAL);

				TextView setMobilePwdButton = new TextView(this.activity);
				setMobilePwdButton.setOnClickListener(new ClickAction() {
					@Override
					public final void onDebouncedClick() {
						// This button sends the order's stored mobile credentials without any
						// local check, unlike the link on the PIN panel, which is hidden when they
						// are empty.
						callback.clickSetMobilePwd(order.mobileNumber,
								order.mobileToken, order.mobileSign, false);
					}
				});
				imageHelper.setBackground(setMobilePwdButton,
						-1073741811, -1073741810, -1073741811);
				setMobilePwdButton.setGravity(17);
				setMobilePwdButton.setTextColor(0xFFFFFFFF);
				setMobilePwdButton.setTextSize(16);
				setMobilePwdButton
						.setText(StringResources.getString(StringKey.tip_setmobilepwd));

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						this.contentWidth, ViewUtils.dpToPx(
								this.activity, 40.5F));

				params.topMargin = this.margin;

				this.setMobilePwdLayout.addView(setMobilePwdButton, params);

				TextView tipView = new TextView(this.activity);
				tipView.setTextSize(12);
				tipView.setTextColor(0xFF888888);

				tipView.setText(StringResources
						.getString(StringKey.tip_nomobilepwd));
				this.setMobilePwdLayout.addView(tipView);
			}

			this.container.removeAllViews();
			this.container.addView(this.setMobilePwdLayout);
		}
	}

	/**
	 * Rebuilds the account and balance line on each call, reusing the layout object. It chooses a
	 * side-by-side or stacked layout by text width.
	 */
	public final void updateInfoLayout(Configuration newConfig) {
		if (this.infoLayout != null) {
			infoLayout.removeAllViews();
		} else {
			this.infoLayout = new LinearLayout(this.activity);
		}
		TextView accountTextView = new TextView(this.activity);
		accountTextView.setSingleLine();
		accountTextView.setTextSize(12);
		accountTextView.setTextColor(0xFF333333);		
		accountTextView.setText(StringResources.getString(StringKey.tip_logname)+order.loginName);
		TextView balanceTextView = new TextView(this.activity);
		balanceTextView.setSingleLine();
		balanceTextView.setTextSize(12);
		balanceTextView.setTextColor(0xFF333333);		
		balanceTextView.setText(new StringBuilder(String.valueOf(StringResources.getString(StringKey.tip_qcoin_amount)))
				.append(this.order.balance).append(StringResources.getString(StringKey.tip_bi))
				.toString());

		int contentWidth2;
		// Landscape measures against the longer side minus 54 dp. Example: 1920x1080 at density 3
		// gives 1920 - 162 = 1758 px.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			int delta = ViewUtils.dpToPx(this.activity, 54.0F);
			// in landscape the longer screen side is used
			contentWidth2 = ScreenUtils.getScreenWidth(this.activity) < ScreenUtils
					.getScreenHeight(this.activity) ? ScreenUtils.getScreenHeight(this.activity) - delta
					: ScreenUtils.getScreenWidth(this.activity) - delta;
		}else{
			contentWidth2 = this.contentWidth;
		}
		// If the two texts together are at least as wide as the limit, they stack vertically.
		// Example: widths 500 + 450 = 950 against 918 gives a vertical layout.
		if (accountTextView.getPaint().measureText(accountTextView.getText().toString())
				+ balanceTextView.getPaint().measureText(balanceTextView.getText().toString()) >= contentWidth2) {
			this.infoLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			this.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 24 is raw pixels, not dp, so the visible gap changes with screen density.
		layoutParams.rightMargin = 24;
		this.infoLayout.addView(accountTextView, layoutParams);
		this.infoLayout.addView(balanceTextView);
	}

	/**
	 * Resets the digit display, the keyboard buffer and the stored PIN together, so no earlier
	 * entry survives a new keyboard opening.
	 */
	public final void clearInputs() {
		if (mobileInput != null) {
			mobileInput.clear();
		}

		if (keyBoard != null) {
			keyBoard.clear();
		}

		mobilePwd = "";
	}

	MobileKeyBoard.KeyChangedListener keyChangedListener = new MobileKeyBoard.KeyChangedListener() {
		// The keyboard is hidden on every state change, not only on FINISH. On FINISH the final
		// text is stored first and the pay button is clicked, which runs the same checks as a
		// manual tap.
		public final void onStateChanged(String text, int state) {
			if (state == MobileKeyBoardState.FINISH) {
				Logger.debug(logTag, "onStateChanged");
				mobilePwd = text;
				mobilePayButton.performClick();
			}

			hideKeyBoard();
		}

		@Override
		public void onTextChanged(String text, int length) {
			Logger.debug(logTag, "onTextChanged length = " + length);
			
			mobileInput.setLength(length);
			// Only a full six-digit entry is kept. Any other length blanks mobilePwd so that a
			// partial PIN is never submitted.
			if (length == 6) {
				mobilePwd = text;
			} else {
				mobilePwd = "";
			}
		}

	};

	/**
	 * A background thread waits and then posts the click to the UI thread, because views may only
	 * be touched there.
	 */
	public final void scheduleKeyBoardOpen(final int timeout) {
		(new Thread(new Runnable() {
			public final void run() {
				try {
					// The wait is a fixed 200 ms whatever value is passed in, and it gives the
					// just-attached panel time to lay out.
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity.runOnUiThread(new Runnable() {
					public final void run() {
						// All three conditions are rechecked after the wait, so the keyboard does
						// not open if the user switched panels meanwhile.
						if (mobileInput != null
								&& mobileInput.isShown()
								&& state == 1) {
							mobileInput.performClick();
						}
					}
				});
			}
		})).start();
	}

	public MobileKeyBoard keyBoard;
	MobileKeyBoardEditView mobileInput;

	private LinearLayout setPwdLayout;
	private LinearLayout setMobilePwdLayout;
	private LinearLayout nomoreLayout;

	private RelativeLayout mobileFindLayout,
			findPwdLayout;
	public ScrollLayout scroller;

	/**
	 * keyBoardHeight must be set before showKeyBoard runs. screenHeight is recomputed inside
	 * showKeyBoard, so its log lines print the previous call's value.
	 */
	int keyBoardHeight,screenHeight;

	/**
	 * Holds the PIN for the mobile pay button: either "" or six digits.
	 */
	String mobilePwd;

	TextView payButton, mobilePayButton;

	/**
	 * Usable height is the display height minus the status bar. Example: usable height 1800 and
	 * keyboard height 900 with a requested top of 690 give 1590 < 1800, so 690 is used. With a
	 * keyboard height of 1200, the top becomes 600.
	 */
	private int showKeyBoard(MobileKeyBoard keyBoard, int top) {
		Logger.debug(logTag, "showKeyBoard mKeyBoardHeight : "
				+ keyBoardHeight);
		Logger.debug(logTag, "showKeyBoard mScreenHeight : " + screenHeight);

		screenHeight = this.activity.getResources()
				.getDisplayMetrics().heightPixels
				- ViewUtils.getStatusBarHeight(this.activity);
		// keep the keyboard inside the screen; the returned value is its real top
		if (this.keyBoardHeight + top < screenHeight) {
			this.keyBoard.showKeyBoard(this.callback
					.getRootViewGroup(), top);

		} else {
			this.keyBoard.showKeyBoard(this.callback
					.getRootViewGroup(), screenHeight
					- this.keyBoardHeight);
			top = screenHeight - this.keyBoardHeight;
		}
		Logger.debug(logTag, "real_top_position is : " + top);
		return top;
	}

	/**
	 * Scrolls the page so that a point 10 dp below the input's top on screen is not hidden by the
	 * keyboard. Nothing happens when that point is already at or above the keyboard.
	 */
	private void updatePosition(MobileKeyBoard keyBoard, int keyBoardTop) {
		int[] ints = new int[2];
		this.mobileInput.getLocationOnScreen(ints);
		int bottom = ints[1]
				+ ViewUtils.dpToPx(this.activity, 10);
		Logger.debug(logTag, "mMobilePwdView Bottom : "
				+ bottom);
		if (bottom <= keyBoardTop) {
			Logger.debug(logTag, "updatePosition bottom <= keyboardtop");
		} else {
			// Example: input top 1000 plus 30 px (10 dp at density 3) gives 1030. With the
			// keyboard at 690, the page scrolls up by 340 px.
			int up = bottom - keyBoardTop;

			Logger.debug(logTag, "updateSelfParam up is : " + up);
			int top = this.activity.getResources()
					.getDisplayMetrics().heightPixels
					- ViewUtils.getStatusBarHeight(this.activity);

			// Bottom padding as tall as the usable screen gives the scroller enough content to
			// move the requested distance.
			this.mobileLayout.setPadding(0, 0, 0, top);
			final LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					-2);
			l3.gravity = Gravity.CENTER_HORIZONTAL;
			// The panel is re-added with wrap-content width and horizontal centring so that the
			// new padding takes effect.
			this.container.removeView(this.mobileLayout);
			this.container.addView(this.mobileLayout, l3);
			ViewUtils.smoothScrollTo(this.activity, this.scroller, up, 500);
		}
	}

	/**
	 * Scrolls back to the top over 500 ms, then runs PaddingResetRunnable with the same 500 ms
	 * delay, so it fires as the scroll ends.
	 */
	private void hideKeyBoard() {
		Logger.debug(logTag, "enter clear position.");
		ViewUtils.smoothScrollTo(this.activity, scroller, 0, 500);
		new Handler().postDelayed(new PaddingResetRunnable(this), 500);
	}

	public ErrorTipView errorTip;

	/**
	 * `top` and `left` go straight to the tip, and bringToFront keeps it above sibling views.
	 */
	private void showErrorTip(int top, int left, String tip) {
		errorTip.setTip(top, left, tip);
		errorTip.setVisibility(View.VISIBLE);
		errorTip.bringToFront();
	}
	
	/**
	 * INVISIBLE keeps the tip's layout space. The root layout calls this on every touch.
	 */
	public final void hideErrorTip() {
		errorTip.setVisibility(View.INVISIBLE);
	}
}
