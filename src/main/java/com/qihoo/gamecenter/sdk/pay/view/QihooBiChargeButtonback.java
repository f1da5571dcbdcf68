/*
 * Builds a vertical charge panel whose presets are custom radio buttons grouped in a radio
 * container, next to a six-digit numeric field for another amount, above a price row and a pay
 * button. Picking a preset updates the labels through the container's checked-change callback,
 * which reads each button's string tag. The field's text watcher updates the same labels while the
 * field is focused. onClick dispatches on view ids taken from PayViewId ordinals: a preset click
 * resets the custom field, and a click on the field unchecks every preset and lets the field take
 * focus.
 */
package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.view.CustButton;
import com.qihoo.gamecenter.sdk.login.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.pay.PayViewId;
import com.qihoo.gamecenter.sdk.pay.component.PayPwdCustomRadioButton;
import com.qihoo.gamecenter.sdk.pay.component.PayPwdRadioContainerView;
import com.qihoo.gamecenter.sdk.pay.component.SimpleTextWatcher;

public class QihooBiChargeButtonback extends LinearLayout implements
		View.OnClickListener {
	private Activity activity;
	private Intent intent;
	private PayPwdCustomRadioButton button100;
	private PayPwdCustomRadioButton button50;
	private PayPwdCustomRadioButton button10;
	private EditText customAmountEdit;
	private ResourceLoader resourceLoader;
	private CustButton payButton;
	private TextView amountValue;
	private View underline;
	private TextView defaultAmountText;
	private FrameLayout amountContainer;
	private TextView unitText;
	private long chargeAmount = -999999999L;
	private boolean pendingCharge = false;
	/**
	 * Percent of the face amount shown as the price: a face amount of 100 displays as 92.
	 */
	private int exchangeRate = 92;// 汇率
	private boolean defaultAmountVisible = true;

	public QihooBiChargeButtonback(Activity activity, Intent intent) {
		this(activity);
		this.intent = intent;
		this.activity = activity;
		resourceLoader = ResourceLoader.getInstance(this.activity);
		initViews();
	}

	private QihooBiChargeButtonback(Context context) {
		super(context);
	}

	/**
	 * The tag is the value as a string, so 10 becomes "10", and the checked-change listener
	 * compares against exactly these strings. The button keeps its text and tag separate, so the
	 * label "10个" does not affect matching.
	 */
	private PayPwdCustomRadioButton createRadioButton(Context context,
			long value, String text) {
		PayPwdCustomRadioButton button = new PayPwdCustomRadioButton(context);
		button.setTag(value + "");
		button.setTextColor(0xFF333333);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				CommonUtils.scaleTextSize(activity, 12));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(mContext, 40));
		layoutParams.weight = 1;
		layoutParams.rightMargin = CommonUtils.dipToPx(mContext, 5);
		button.setLayoutParams(layoutParams);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundDrawable(ResourceLoader.getInstance(mContext).getStateDrawable(
				-1073741781,
				-1073741780,
				-1073741781));
		return button;
	}

	/**
	 * Integer product divided by the double 100.0, with a trailing ".0" trimmed: 100 gives 9200 /
	 * 100.0 = 92.0, shown as "92"; 0 gives "0"; 7 gives "6.44".
	 */
	private String formatAmount(int amount) {
		String price = String.valueOf(exchangeRate * amount / 100.);
		Log.d("yhh", "mReal = " + price);
		if (price.endsWith(".0"))
			price = price.substring(0, price.indexOf("."));
		return price;
	}

	private void initViews() {
		LinearLayout.LayoutParams layoutThis = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a 5dp top margin to the whole panel.
		layoutThis.setMargins(0, CommonUtils.dipToPx(activity, 5), 0, 0);
		setLayoutParams(layoutThis);
		setOrientation(VERTICAL);// 竖直方向排列
		LinearLayout.LayoutParams layoutLine1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout line1 = new LinearLayout(activity);
		line1.setLayoutParams(layoutLine1);
		addView(line1);
		// The first row is split into a left container with weight 1, holding the radio container,
		// and a right container with weight 3, holding the custom field.
		LinearLayout.LayoutParams layoutLeftContainer = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutLeftContainer.weight = 1;
		LinearLayout leftContainer = new LinearLayout(activity);
		leftContainer.setLayoutParams(layoutLeftContainer);
		line1.addView(leftContainer);

		LinearLayout.LayoutParams layoutRightContainer = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutRightContainer.weight = 3;
		LinearLayout rightContainer = new LinearLayout(activity);
		rightContainer.setLayoutParams(layoutRightContainer);
		line1.addView(rightContainer);

		LinearLayout.LayoutParams layoutRadioGroup = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(activity, 40));
		PayPwdRadioContainerView radioGroup = new PayPwdRadioContainerView(
				activity);
		radioGroup.setLayoutParams(layoutRadioGroup);
		// Maps the tag of the button passed in to a face amount and ignores the checked flag. A
		// tag matching none of the three strings leaves amount at 0, so the price reads "0". The
		// line width is not recomputed here; that happens through resetCustomInput when the
		// preset's click reaches onClick.
		radioGroup.setOnchangedListener(new PayPwdCustomRadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(
					PayPwdCustomRadioButton button,
					boolean checked) {
				int amount = 0;
				if (button.getTag().equals("10")) {
					defaultAmountText.setText("10元");
					amount = 10;
					amountValue.setText(String.valueOf(amount));
				} else if (button.getTag().equals("50")) {
					defaultAmountText.setText("50元");
					amount = 50;
				} else if (button.getTag().equals("100")) {
					defaultAmountText.setText("100元");
					amount = 100;
				}
				// For the 10 preset this overwrites the plain "10" set just above with
				// formatAmount(10), which is "9.2".
				amountValue.setText(formatAmount(amount));
				customAmountEdit.setHint("其他金额");
			}
		});
		button10 = createRadioButton(activity, 10, "10个");
		// These ids are the PayViewId ordinals that onClick compares against, so each preset needs
		// its own distinct id.
		button10.setId(PayViewId.PAY_360BI_CHARGE_10
				.ordinal());
		button10.setOnClickListener(this);
		button50 = createRadioButton(activity, 50, "50个");
		button50.setId(PayViewId.PAY_360BI_CHARGE_50
				.ordinal());
		button50.setOnClickListener(this);
		button100 = createRadioButton(activity, 100, "100个");
		button100.setId(PayViewId.PAY_360BI_CHARGE_100
				.ordinal());
		button100.setOnClickListener(this);
		// Checking 10 first matches the initial "10元" label and the formatAmount(10) price set
		// further down.
		button10.setChecked(true);
		radioGroup.addView(button10);
		radioGroup.addView(button50);
		radioGroup.addView(button100);
		leftContainer.addView(radioGroup);
		customAmountEdit = new EditText(activity);
		LinearLayout.LayoutParams customAmtLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(activity, 40));
		customAmountEdit.setLayoutParams(customAmtLayoutParams);
		customAmountEdit.setOnClickListener(this);
		customAmountEdit.setLongClickable(false);
		resourceLoader.loadViewBackgroundState(
				customAmountEdit,
				-1073741781,
				-1073741776,
				-1073741781);
		customAmountEdit.setSingleLine();
		customAmountEdit.setTextColor(0xFF333333);// 字体颜色
		customAmountEdit.setGravity(Gravity.CENTER);
		customAmountEdit.setHint("其他金额");
		// Limits input to six digits, which keeps the later cast from long to int, and
		// formatAmount's int multiplication, within range.
		customAmountEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		customAmountEdit.setId(PayViewId.PAY_360BI_CHARGE_ANY
				.ordinal());
		customAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		customAmountEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				CommonUtils.scaleTextSize(activity, 12));
		// Acts only while the field has focus, so the setText("") in resetCustomInput, done after
		// focus is removed, leaves the preset labels alone. The label uses the raw text while the
		// price uses the parsed number, so typing "007" shows "007元" beside a price of "6.44". A
		// parsed 0 hides the price row instead.
		customAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				Log.d("yhh", "afterTextChanged");
				if (customAmountEdit.hasFocus()) {
					long amount = CommonUtils.parseLong(s.toString());
					if (amount == 0) {
						amountContainer.setVisibility(View.INVISIBLE);
						amountValue.setVisibility(View.INVISIBLE);
						unitText.setVisibility(View.INVISIBLE);
					} else {
						amountContainer.setVisibility(View.VISIBLE);
						amountValue.setVisibility(View.VISIBLE);
						unitText.setVisibility(View.VISIBLE);
						defaultAmountText.setText(s.toString() + "元");
						amountValue.setText(formatAmount((int) amount));
						refreshAmountContainer();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				super.beforeTextChanged(s, start, count, after);
				Log.d("yhh", "beforeTextChanged");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				Log.d("yhh", "onTextChanged");
			}
		});
		// Gaining focus unchecks all three presets, so no preset appears chosen while a custom
		// amount is being entered.
		customAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Log.d("yhh", "hasFocus");
					button10.setChecked(false);
					button50.setChecked(false);
					button100.setChecked(false);
				} else {
					Log.d("yhh", "nohasFocus");
				}
			}
		});
		rightContainer.addView(customAmountEdit);

		LinearLayout.LayoutParams layoutLine2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(activity, 30));
		layoutLine2Params.topMargin = CommonUtils.dipToPx(activity, 5);
		LinearLayout line2 = new LinearLayout(activity);
		line2.setLayoutParams(layoutLine2Params);
		addView(line2);

		amountContainer = new FrameLayout(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		amountContainer.setLayoutParams(layoutParams);
		defaultAmountText = new TextView(activity);
		defaultAmountText.setGravity(Gravity.CENTER_VERTICAL);
		defaultAmountText.setPadding(CommonUtils.dipToPx(activity, 3), 0, 0, 0);
		defaultAmountText.setText("10元");
		defaultAmountText.setTextColor(0xFF666666);
		defaultAmountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(activity,
				13.3f));
		if (defaultAmountVisible) {
			defaultAmountText.setVisibility(VISIBLE);
		} else {
			defaultAmountText.setVisibility(GONE);
		}
		amountContainer.addView(defaultAmountText);

		// Called after the label is added but before amountValue and unitText are created, which
		// works because refreshAmountContainer uses neither of them.
		refreshAmountContainer();
		line2.addView(amountContainer);
		amountValue = new TextView(activity);
		amountValue.setPadding(CommonUtils.dipToPx(activity, 4), 0, 0, 0);
		// Initial price formatAmount(10) is "9.2".
		amountValue.setText(formatAmount(10));
		amountValue.setTextColor(0xFFFF6C00);
		amountValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(activity, 18));
		line2.addView(amountValue);
		unitText = new TextView(activity);
		unitText.setText("元");
		unitText.setTextColor(0xFF333333);
		unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(activity, 13.3f));
		line2.addView(unitText);

		LinearLayout.LayoutParams layoutLineChargeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(activity, 50));
		layoutLineChargeParams.topMargin = CommonUtils.dipToPx(activity, 15);
		payButton = new CustButton(activity);
		payButton.setLayoutParams(layoutLineChargeParams);
		payButton.setTextColor(0xFFFFFFFF);
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(activity, 13.3f));
		payButton.setId(PayViewId.PAY_360BI_CHARGE.ordinal());
		resourceLoader.loadViewBackgroundState(payButton,
				-1073741702,
				-1073741701,
				-1073741703);
		payButton.setText("立即支付");
		payButton.initStyle();
		payButton.initState();
		payButton.setOnClickListener(this);
		addView(payButton);

	}

	/**
	 * 窗口监听
	 * 
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Clears the container, re-adds the label, and adds a new centered wrapper holding a 2px line
	 * whose width is the measured label text plus 6dp, so the line runs across the middle of the
	 * text. It has to run after every label change, because the width is fixed when the line is
	 * built.
	 */
	private void refreshAmountContainer() {
		amountContainer.removeAllViews();
		amountContainer.addView(defaultAmountText);
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		wrapper.setGravity(Gravity.CENTER);
		underline = new View(activity);
		Log.d("yhh", "mSourceMoney.getWidth() ="
				+ (int) defaultAmountText.getPaint().measureText(
						defaultAmountText.getText().toString())
				+ CommonUtils.dipToPx(activity, 6));
		LinearLayout.LayoutParams underlineParams = new LinearLayout.LayoutParams(
				(int) defaultAmountText.getPaint().measureText(
						defaultAmountText.getText().toString())
						+ CommonUtils.dipToPx(activity, 6), 2);
		underline.setBackgroundColor(0xFFFF6C00);
		underline.setLayoutParams(underlineParams);
		wrapper.addView(underline);
		amountContainer.addView(wrapper);
	}

	/**
	 * The field loses focusability before its text is cleared so the watcher's hasFocus check
	 * skips the change. The price row is made visible again in case a zero entry hid it, and the
	 * line is rebuilt for the current label.
	 */
	private void resetCustomInput() {
		customAmountEdit.setFocusableInTouchMode(false);
		customAmountEdit.setFocusable(false);
		customAmountEdit.setText("");
		amountContainer.setVisibility(View.VISIBLE);
		amountValue.setVisibility(View.VISIBLE);
		unitText.setVisibility(View.VISIBLE);
		refreshAmountContainer();
	}

	/**
	 * Preset branches only reset the custom field; their labels are set by the radio container's
	 * checked-change callback.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == PayViewId.PAY_360BI_CHARGE_100
				.ordinal()) {
			Log.d("yhh", "charge 100");
			resetCustomInput();
		} else if (v.getId() == PayViewId.PAY_360BI_CHARGE_50
				.ordinal()) {
			Log.d("yhh", "charge 50");
			resetCustomInput();
		} else if (v.getId() == PayViewId.PAY_360BI_CHARGE_10
				.ordinal()) {
			Log.d("yhh", "charge 10");
			resetCustomInput();
		} else if (v.getId() == PayViewId.PAY_360BI_CHARGE_ANY
				.ordinal()) {
			Log.d("yhh", "charge any");
			// Unchecks all presets before enabling focus, so the panel shows no preset while the
			// field is being used.
			button10.setChecked(false);
			button50.setChecked(false);
			button100.setChecked(false);
			customAmountEdit.setFocusableInTouchMode(true);
			customAmountEdit.setFocusable(true);// 让编辑框获得焦点
		} else if (v.getId() == PayViewId.PAY_360BI_CHARGE
				.ordinal()) {

		}
	}
}
