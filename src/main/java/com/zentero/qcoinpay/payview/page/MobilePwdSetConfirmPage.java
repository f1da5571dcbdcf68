/*
 * Builds and drives the confirm step of setting a six-digit mobile payment password: a title, a
 * hint, a digit box that opens a custom keyboard, and a next button. The keyboard listener stores
 * the plain and MD5 text once six digits are entered and enables the button. The button checks
 * that value and hands both strings to the page callback. createContent builds a scroll view and a
 * root layout, then onConfigurationChanged lays out the panel for portrait or landscape, reusing
 * the same child views. Opening the keyboard enlarges the panel's bottom padding and scrolls the
 * box above the keyboard; updatePaddingByOrientation scrolls back and restores the padding.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zentero.framework.Logger;
import com.zentero.framework.ui.ClickAction;
import com.zentero.qcoinpay.BasePage;
import com.zentero.qcoinpay.callback.MobilePwdSetConfirmCallback;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.payview.customview.PageTitleBar;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardState;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

/***
 * 设置手机支付密码第二页
 *
 */
public final class MobilePwdSetConfirmPage extends BasePage {
	private final static String tag = "MimaSetConfirmActPage";
	private TextView titleView;//标题
	private TextView hintView;//提示
	public MobileKeyBoardEditView mobilePwdEdit;
	TextView nextButton;//下一步按钮
	public MobileKeyBoard keyBoard;
	/**
	 * Plain entered digits, set only by the keyboard listener once six digits exist; otherwise the
	 * empty string, which the next button rejects.
	 */
	String password;
	/**
	 * MD5 form delivered by the keyboard alongside password, kept in step with it and passed
	 * together to clickSetMobilePwd.
	 */
	String passwordMd5;
	MobilePwdSetConfirmCallback pageCallback;
	ScrollLayout scrollView;
	RelativeLayout rootLayout;
	RelativeLayout contentPanel;
	/**
	 * Normal bottom padding of the panel, restored after the keyboard scroll; the keyboard click
	 * temporarily replaces it with the screen height.
	 */
	int portBottomPadding;
	int landBottomPadding;
	/**
	 * Keyboard height plus 10dp, and the root view's height, both measured again on every tap of
	 * the digit box.
	 */
	int keyBoardHeight;
	int visibleHeight;
	public MobilePwdSetConfirmPage(Activity activity,MobilePwdSetConfirmCallback pageCallback) {
		super(activity);
		this.pageCallback = pageCallback;
		// Both bottom paddings are assigned before init(), since updateViewByDirection reads them
		// when it lays out the panel.
		portBottomPadding = ViewUtils.dpToPx(activity, 15);
		landBottomPadding = ViewUtils.dpToPx(activity, 15);
		
		init();
	}

	@Override
	protected final PageTitleBar createTitleBar() {
		Logger.debug(tag,"enter initTileBar.");
		// The back control is a plain TextView sized 52x30dp and handed to TitleBar as its back
		// view.
		TextView goback = new TextView(activity);
		imageHelper.setBackground(goback, -1073741797,-1073741796, -1073741797);
		goback.setTextColor(Color.WHITE);
		goback.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ToastUtils.spToPx(activity,14));
		goback.setGravity(Gravity.CENTER);
		goback.setId(ViewUtils.generateViewId());
		goback.setText(StringResources.getString(StringKey.goback));
		RelativeLayout.LayoutParams gobackParam = new RelativeLayout.LayoutParams(
				ToastUtils.dpToPx(activity,52), ToastUtils.dpToPx(activity,30));
		goback.setLayoutParams(gobackParam);
		
		final TitleBar pageTitle = new TitleBar(activity,goback,null);
		pageTitle.setId(ViewUtils.generateViewId());
		pageTitle.setOnBackClickListener(new ClickAction() {
			@Override
			public void onDebouncedClick() {
				ViewUtils.hideSoftInput(activity);
				pageCallback.goBack();
			}
		});
		
		return pageTitle;
	}
	
	/**
	 * Receives keyboard events; it is attached to the keyboard the first time the digit box is
	 * tapped, so it only fires after that.
	 */
	MobileKeyBoard.KeyChangedListenerWithTwo keyChangedListener = new MobileKeyBoard.KeyChangedListenerWithTwo()
	{
		@Override
		public void onTextChanged(String text, String md5, int len)
		{
			Logger.debug(tag, "onTextChanged length = " + len);
			// The box mirrors the length only; the digits themselves are kept in the password
			// fields.
			mobilePwdEdit.setLength(len);
			// Exactly six digits are required: with fewer, the stored values are wiped and the
			// next button is disabled, so a partial entry can never be submitted.
			if (len ==6)
			{
				password = text;
				passwordMd5 = md5;
				setNextEnabled(true);
			}
			else
			{
				password ="";
				passwordMd5 = "";
				setNextEnabled(false);
			}
		}

		@Override
		public void onStateChanged(String text, String md5, int state)
		{
			// On FINISH the value is stored and the next button is clicked programmatically, so
			// finishing the keyboard submits the same way a tap does.
			if (state == MobileKeyBoardState.FINISH)
            {
				Logger.debug(tag, "onStateChanged text = ******");
				password = text;
            	passwordMd5 = md5;
            	setNextEnabled(true);
            	nextButton.performClick();
            }
			// Every state change, not only FINISH, scrolls back to the top and restores the normal
			// padding.
			Configuration config = ViewUtils.getConfiguration(activity);
			updatePaddingByOrientation(config);
		}
	};

	@Override
	public final void createContent(RelativeLayout body, Configuration config) {
		
		scrollView = new ScrollLayout(activity);

		// Layer order is body, then scroll view, then rootLayout, then contentPanel; only
		// contentPanel's children change on rotation.
		body.addView(scrollView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		rootLayout = new RelativeLayout(activity);
		scrollView.addView(rootLayout,new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		// Builds the first layout through the same path used on rotation, so the initial
		// orientation and later changes share one code path.
		onConfigurationChanged(config);
	}
	/**
	 * Needs contentPanel to exist, so it may only run after createContent. The scroll back to 0
	 * takes 500 ms, and the padding is reset after a 500 ms delay, so the content keeps its
	 * enlarged height while the scroll runs.
	 */
	public final void updatePaddingByOrientation(final Configuration config) {
		ViewUtils.smoothScrollTo(activity, scrollView, 0, 500);
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int verticalpadding = ViewUtils.dpToPx(activity, 15);
				int horizontalpadding = ViewUtils.dpToPx(activity, 15);
				if(config.orientation != Configuration.ORIENTATION_LANDSCAPE){
					contentPanel.setPadding(horizontalpadding, verticalpadding, horizontalpadding, portBottomPadding);
	        	}else{
	        		contentPanel.setPadding(0, verticalpadding, 0, landBottomPadding);
	        	}
			}
		}, 500);
	}
	
	@Override
	protected final void handleBack() {
		this.pageCallback.handleExit();
	}
	/**
	 * Enabled state and text color always change together: white when enabled, grey when disabled.
	 */
	public final void setNextEnabled(boolean isEnabled){
		if(isEnabled){
			nextButton.setEnabled(true);
			nextButton.setTextColor(0xffffffff);
		}else{
			nextButton.setEnabled(false);
			nextButton.setTextColor(0xff999999);
		}
	}
	
	/**
	 * Anything other than landscape, including an undefined orientation, is treated as portrait.
	 */
	public final void onConfigurationChanged(Configuration config) {
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			updateViewByDirection("IS_PORT");
			
		}else
		{
			updateViewByDirection("IS_LAND");
		}
	}
	private void updateViewByDirection(String newDirection)
	{
		// Only the two known direction strings are accepted. Repeating the current direction
		// returns early, so an orientation report with no real change does not rebuild the views.
		if ("IS_PORT".equals(newDirection)||"IS_LAND".equals(newDirection))
		{
			if(newDirection.equals(direction))
			{
				return;
			}
			direction = newDirection;
			// The direction field is inherited and starts out unmatched, so the first call always
			// clears rootLayout and builds.
			rootLayout.removeAllViews();
		}else
		{
			Logger.warn(tag, "illegal param for updateViewByDirection!");
			return;
		}
		if("IS_PORT".equals(direction)){
			// Each child view is created once and reused. Later rebuilds only reset its layout
			// params and re-add it, after removeAllViews has detached it from the panel.
			if(contentPanel == null){
				contentPanel = new RelativeLayout(activity);
				contentPanel.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			contentPanel.removeAllViews();
			int verticalpadding = ViewUtils.dpToPx(activity, 15);
			int horizontalpadding = ViewUtils.dpToPx(activity, 15);
			// Portrait fills the width with 15dp side padding; landscape instead uses a centred
			// 330dp panel without side padding.
			contentPanel.setPadding(horizontalpadding, verticalpadding, horizontalpadding, portBottomPadding);
			LayoutParams relLayoutParam = (LayoutParams) contentPanel.getLayoutParams();
			relLayoutParam.width = LayoutParams.MATCH_PARENT;
			relLayoutParam.height = LayoutParams.MATCH_PARENT;
			relLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			
			rootLayout.addView(contentPanel,relLayoutParam);
			
			if(titleView == null){
				titleView = new TextView(activity);
				titleView.setId(ViewUtils.generateViewId());
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextColor(0xff000000);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				titleView.setText(StringResources.getString(StringKey.set_mobile_pwd));
				titleView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			LayoutParams param = (LayoutParams) titleView.getLayoutParams();
			param.width = LayoutParams.MATCH_PARENT;
			param.height = LayoutParams.WRAP_CONTENT;
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			contentPanel.addView(titleView,param);
			
			if(hintView == null){
				hintView = new TextView(activity);
				hintView.setId(ViewUtils.generateViewId());
				hintView.setTextColor(0xff999999);
				hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
				hintView.setText(StringResources.getString(StringKey.mobile_pwd_hint3));
				hintView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			LayoutParams paramHint = (LayoutParams) hintView.getLayoutParams();
			paramHint.width = LayoutParams.MATCH_PARENT;
			paramHint.height = LayoutParams.WRAP_CONTENT;
			paramHint.addRule(RelativeLayout.BELOW,titleView.getId());
			paramHint.topMargin = ViewUtils.dpToPx(activity, 50);
			contentPanel.addView(hintView,paramHint);
			
			if (mobilePwdEdit == null) {
				mobilePwdEdit = new MobileKeyBoardEditView(activity);
				mobilePwdEdit.setId(ViewUtils.generateViewId());
				mobilePwdEdit.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			
			// The listener is replaced on every rebuild; the keyboard is created lazily on the
			// first tap and then kept.
			mobilePwdEdit.setOnClickListener(new ClickAction() {
				
				@Override
				public void onDebouncedClick() {
					if (keyBoard == null)
					{
						keyBoard = new MobileKeyBoard(activity);
						keyBoard.setOnChangedWithMD5(keyChangedListener);
					}
					
					// Each tap starts from empty input, so the user re-enters all six digits, and
					// the next button is disabled until they do.
					clearInput();
					setNextEnabled(false);//清空后下一步不可点击
					keyBoardHeight = keyBoard.getHeight() +ViewUtils.dpToPx(activity, 10);
					visibleHeight = rootView.getHeight();
					Logger.debug(tag,"enter scrollBy port");
					int keyboard_margin_top = ViewUtils.dpToPx(activity, 225);
					Logger.debug(tag, "showKeyBoard mKeyBoardHeight : " + keyBoardHeight);
					// Before layout the root view can report a height of 0, so the screen height
					// minus the status bar is used instead.
					if(visibleHeight == 0)
					{
						visibleHeight = activity.getResources().getDisplayMetrics().heightPixels - ViewUtils.getStatusBarHeight(activity);
					}
					
					// The keyboard goes 225dp from the top if it fits, otherwise it is pinned to
					// the bottom. For example, at 3 px per dp with a 600 px keyboard,
					// keyBoardHeight is 630 and the margin is 675; if visibleHeight is 1800, 1305
					// fits and the top is 675. If visibleHeight is 1200, the keyboard top becomes
					// 1200 - 630 = 570.
					if (keyBoardHeight + keyboard_margin_top < visibleHeight)
					{
						keyBoard.showKeyBoard(rootView, keyboard_margin_top);
					}else
					{
						keyBoard.showKeyBoard(rootView, visibleHeight - keyBoardHeight);
						keyboard_margin_top = visibleHeight - keyBoardHeight;
					}
					
					int top = keyboard_margin_top;
					// The needed clearance is the box bottom plus 45dp. Continuing the example, a
					// box bottom of 700 gives 835, and 835 > 570 means a scroll of 265 px.
					int bottom = mobilePwdEdit.getBottom()+ViewUtils.dpToPx(activity, 45);
					
					Logger.debug(tag, "mMobilePwdView Bottom : " + bottom);
					if (bottom > top)
					{
						final int up = bottom - top;
						Logger.debug(tag, "updateSelfParam up is : " + up);
						// The orientation is read fresh here rather than taken from the enclosing
						// branch, since the tap can happen long after the layout was built.
						Configuration config = ViewUtils.getConfiguration(activity);
						int screenHeight = activity.getResources().getDisplayMetrics().heightPixels- ViewUtils.getStatusBarHeight(activity);
						int verticalpadding = ViewUtils.dpToPx(activity, 15);
						int horizontalpadding = ViewUtils.dpToPx(activity, 15);
						
						LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(0, 0);
						relLayoutParam.height = LayoutParams.MATCH_PARENT;
			        	if(config.orientation != Configuration.ORIENTATION_LANDSCAPE){
			        		relLayoutParam.width = LayoutParams.MATCH_PARENT;
			        		// A bottom padding of a full screen height gives the scroll view
			        		// enough content below the box to scroll up by `up`;
			        		// updatePaddingByOrientation later restores the normal padding.
			        		contentPanel.setPadding(horizontalpadding, verticalpadding, horizontalpadding, screenHeight);
			        	}else{
			        		relLayoutParam.width = ViewUtils.dpToPx(activity, 330);
			        		contentPanel.setPadding(0, verticalpadding, 0,screenHeight);
			        	}
			        	relLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
						
						// Removed and re-added with new params so the panel picks up the enlarged
						// size before the scroll starts.
						rootLayout.removeView(contentPanel);
						rootLayout.addView(contentPanel, relLayoutParam);
						ViewUtils.smoothScrollTo(activity, scrollView, up, 500);
					}
				}
			});

			param = (LayoutParams) mobilePwdEdit.getLayoutParams();
			param.width = LayoutParams.MATCH_PARENT;
			param.height = ViewUtils.dpToPx(activity, 44);
			param.addRule(RelativeLayout.BELOW,hintView.getId());
			param.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			param.topMargin = ViewUtils.dpToPx(activity, 10);
			contentPanel.addView(mobilePwdEdit, param);
			
			if (nextButton == null) {
				nextButton = new TextView(activity);
				nextButton.setOnClickListener(new ClickAction() {

					@Override
					public void onDebouncedClick() {
						// Checks run in order: an empty value first, then any message returned by
						// checkPassword is shown as a toast. Only a value passing both reaches the
						// callback, together with its MD5.
						if (TextUtils.isEmpty(password)) {
							ToastUtils.show(activity, StringResources.getString(StringKey.mp_check_fail));
						} else if (!TextUtils.isEmpty(ViewUtils.checkPassword(password))){
							ToastUtils.show(activity, ViewUtils.checkPassword(password));
						} 
						else {
							pageCallback.clickSetMobilePwd(password,passwordMd5);
						}
					}
				});
				imageHelper.setBackground(nextButton,-1073741748, -1073741747, -1073741779);
				setNextEnabled(false);//初始下一步不可点击
				nextButton.setId(ViewUtils.generateViewId());
				nextButton.setGravity(Gravity.CENTER);
				nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				nextButton.setTextColor(0xff999999);
				nextButton.setText(StringResources.getString(StringKey.next_step));
				nextButton.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			param = (LayoutParams) nextButton.getLayoutParams();
			param.width = LayoutParams.MATCH_PARENT;
			param.height = ViewUtils.dpToPx(activity, 45);
			param.addRule(RelativeLayout.BELOW,mobilePwdEdit.getId());
			// Portrait places the button 67dp below the box; landscape uses 90dp.
			param.topMargin = ViewUtils.dpToPx(activity, 67);
			contentPanel.addView(nextButton, param);

		}else if("IS_LAND".equals(direction)){
			if(contentPanel == null){
				contentPanel = new RelativeLayout(activity);
				contentPanel.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			contentPanel.removeAllViews();
			int verticalpadding = ViewUtils.dpToPx(activity, 15);
			contentPanel.setPadding(0, verticalpadding, 0, landBottomPadding);
			LayoutParams relLayoutParam = (LayoutParams) contentPanel.getLayoutParams();
			relLayoutParam.width = ViewUtils.dpToPx(activity, 330);
			relLayoutParam.height = LayoutParams.MATCH_PARENT;
			relLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			
			rootLayout.addView(contentPanel,relLayoutParam);
			
			if(titleView == null){
				titleView = new TextView(activity);
				titleView.setId(ViewUtils.generateViewId());
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextColor(0xff000000);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				titleView.setText(StringResources.getString(StringKey.set_mobile_pwd));
				titleView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			LayoutParams param = (LayoutParams) titleView.getLayoutParams();
			param.width = LayoutParams.MATCH_PARENT;
			param.height = LayoutParams.WRAP_CONTENT;
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			contentPanel.addView(titleView,param);

			if(hintView == null){
				hintView = new TextView(activity);
				hintView.setId(ViewUtils.generateViewId());
				hintView.setTextColor(0xff999999);
				hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
				hintView.setText(StringResources.getString(StringKey.mobile_pwd_hint3));
				hintView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			LayoutParams paramHint = (LayoutParams) hintView.getLayoutParams();
			paramHint.width = LayoutParams.MATCH_PARENT;
			paramHint.height = LayoutParams.WRAP_CONTENT;
			paramHint.addRule(RelativeLayout.BELOW,titleView.getId());
			// Landscape uses a 24dp hint margin instead of 50dp, and the keyboard is placed at
			// 200dp instead of 225dp.
			paramHint.topMargin = ViewUtils.dpToPx(activity, 24);
			contentPanel.addView(hintView,paramHint);
			
			if (mobilePwdEdit == null) {
				mobilePwdEdit = new MobileKeyBoardEditView(activity);
				mobilePwdEdit.setId(ViewUtils.generateViewId());
				mobilePwdEdit.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
 
			mobilePwdEdit.setOnClickListener(new ClickAction() {
				
				@Override
				public void onDebouncedClick() {
					if (keyBoard == null)
					{
						keyBoard = new MobileKeyBoard(activity);
						keyBoard.setOnChangedWithMD5(keyChangedListener);
					}
					
					clearInput();
					setNextEnabled(false);//清空后下一步不可点击
					keyBoardHeight = keyBoard.getHeight() +ViewUtils.dpToPx(activity, 10);
					visibleHeight = rootView.getHeight();
					Logger.debug(tag,"enter scrollBy land");
					int keyboard_margin_top = ViewUtils.dpToPx(activity, 200);
					Logger.debug(tag, "showKeyBoard mKeyBoardHeight : " + keyBoardHeight);
					if(visibleHeight == 0)
					{
						visibleHeight = activity.getResources().getDisplayMetrics().heightPixels - ViewUtils.getStatusBarHeight(activity);
					}
					
					if (keyBoardHeight + keyboard_margin_top < visibleHeight)
					{
						keyBoard.showKeyBoard(rootView, keyboard_margin_top);
					}else
					{
						keyBoard.showKeyBoard(rootView, visibleHeight - keyBoardHeight);
						keyboard_margin_top = visibleHeight - keyBoardHeight;
					}
					
					int top = keyboard_margin_top;
					Logger.debug(tag, "real_top_position is : " + top);
					int bottom = mobilePwdEdit.getBottom()+ViewUtils.dpToPx(activity, 45);
					
					Logger.debug(tag, "mMobilePwdView Bottom : " + bottom);
					if (bottom > top)
					{
						final int up = bottom - top;
						Logger.debug(tag, "updateSelfParam up is : " + up);
						Configuration config = ViewUtils.getConfiguration(activity);
						int screenHeight = activity.getResources().getDisplayMetrics().heightPixels- ViewUtils.getStatusBarHeight(activity);
						int verticalpadding = ViewUtils.dpToPx(activity, 15);
						int horizontalpadding = ViewUtils.dpToPx(activity, 15);
						
						LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(0, 0);
						relLayoutParam.height = LayoutParams.MATCH_PARENT;
			        	if(config.orientation != Configuration.ORIENTATION_LANDSCAPE){
			        		relLayoutParam.width = LayoutParams.MATCH_PARENT;
			        		contentPanel.setPadding(horizontalpadding, verticalpadding, horizontalpadding, screenHeight);
			        	}else{
			        		relLayoutParam.width = ViewUtils.dpToPx(activity, 330);
			        		contentPanel.setPadding(0, verticalpadding, 0,screenHeight);
			        	}
			        	relLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
						
						rootLayout.removeView(contentPanel);
						rootLayout.addView(contentPanel, relLayoutParam);
						ViewUtils.smoothScrollTo(activity, scrollView, up, 500);
					}
				}
			});
			param = (LayoutParams) mobilePwdEdit.getLayoutParams();
			param.width = LayoutParams.MATCH_PARENT;
			param.height = ViewUtils.dpToPx(activity, 44);
			param.addRule(RelativeLayout.BELOW,hintView.getId());
			param.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			param.topMargin = ViewUtils.dpToPx(activity, 10);
			contentPanel.addView(mobilePwdEdit, param);

			if (nextButton == null) {
				nextButton = new TextView(activity);
				nextButton.setOnClickListener(new ClickAction() {

					@Override
					public void onDebouncedClick() {
						if (TextUtils.isEmpty(password)) {
							ToastUtils.show(activity, StringResources.getString(StringKey.mp_check_fail));
						} else if (!TextUtils.isEmpty(ViewUtils.checkPassword(password))){
							ToastUtils.show(activity, ViewUtils.checkPassword(password));
						} 
						else {
							pageCallback.clickSetMobilePwd(password,passwordMd5);
						}
					}
				});
				imageHelper.setBackground(nextButton,-1073741748, -1073741747, -1073741779);
				setNextEnabled(false);//初始下一步不可点击
				nextButton.setId(ViewUtils.generateViewId());
				nextButton.setGravity(Gravity.CENTER);
				nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				nextButton.setTextColor(0xff999999);
				nextButton.setText(StringResources.getString(StringKey.next_step));
				nextButton.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			}
			
			param = (LayoutParams) nextButton.getLayoutParams();
			param.width = LayoutParams.MATCH_PARENT;
			param.height = ViewUtils.dpToPx(activity, 45);
			param.addRule(RelativeLayout.BELOW,mobilePwdEdit.getId());
			param.topMargin = ViewUtils.dpToPx(activity, 90);
			contentPanel.addView(nextButton, param);
		}
	}
	/**
	 * Safe to call before the box or keyboard exist: each is cleared only if already created, and
	 * both stored values are always emptied.
	 */
	public final void clearInput()
	{
		if (mobilePwdEdit != null)
		{
			mobilePwdEdit.clear();
		}
		if (keyBoard != null)
		{
			keyBoard.clear();
		}
		password = "";
		passwordMd5 = "";
	}
	/**
	 * Requires nextButton to be laid out. The scroll is up = 45dp + button bottom + button height
	 * - screen height. For example, at 3 px per dp, 135 + 1900 + 135 - 1800 = 370, so the view
	 * jumps to 370. A result of zero or less means the button already fits, and nothing scrolls.
	 */
	public final void scrollToTop()
	{
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels- ViewUtils.getStatusBarHeight(activity);
		int up = ViewUtils.dpToPx(activity, 45)+nextButton.getBottom()+nextButton.getHeight() - screenHeight;
		Logger.debug(tag, "scrollToTop up : " + up);
		Logger.debug(tag, "scrollToTop mNext.getBottom() : " + nextButton.getBottom());
		Logger.debug(tag, "scrollToTop mNext.getHeight() : " + nextButton.getHeight());
		if (up > 0)
		{
			// Scrolling is enabled and then applied at once with scrollTo, without animation.
			scrollView.setEnabled(true);
			scrollView.scrollTo(0, up);
		}
	}
}
