/*
 * Builds a vertical charge panel: a first row with three preset amount buttons (10, 50, 100) and a
 * six-digit numeric field for any other amount, a second row showing the chosen face amount with
 * an orange line drawn across it next to the price after applying exchangeRate, and a pay button
 * underneath. Every click goes through onClick, which tells the views apart and updates the shared
 * field chargeAmount through showAmount. The custom field's text watcher updates the same state
 * while the field is focused. A pay click passes chargeAmount times exchangeRate to the listener
 * registered with setEventListener, and only when the amount is above zero.
 */
package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.qihoo.gamecenter.sdk.pay.component.SimpleTextWatcher;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

public class QihooBiChargeButton extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private Intent intent;
	private TextView button100;
	private TextView button50;
	private TextView button10;
	private boolean pendingCharge = false;
	private EditText customAmountEdit;
	private ResourceLoader resourceLoader;
	private CustButton payButton;
	private TextView amountValue;
	private View underline;
	private TextView defaultAmountText;
	private FrameLayout amountContainer;
	private TextView unitText;
	/**
	 * Percent of the face amount actually charged: with 92, a face amount of 10 is sent as 920 by
	 * the pay event and shown as 9.2 by formatAmount.
	 */
	private int exchangeRate = 92;// 汇率
	private boolean defaultAmountVisible = true;
	/**
	 * Starts at 10 to match the preset drawn as selected in initViews; showAmount replaces it, and
	 * a custom entry parsing to 0 sets it to 0, which stops the pay event.
	 */
	private int chargeAmount = 10;// 选中的个数
	/**
	 * Stays null until setEventListener is called; until then pay clicks do nothing.
	 */
	private PayEventListener listener;

	/**
	 * activity and resourceLoader must be assigned before initViews, because initViews and the
	 * helpers it calls read both.
	 */
	public QihooBiChargeButton(Activity activity, Intent intent) {
		this(activity);
		this.intent = intent;
		this.activity = activity;
		resourceLoader = ResourceLoader.getInstance(this.activity);
		initViews();
	}

	private QihooBiChargeButton(Context context) {
		super(context);
	}

	/**
	 * Zero width with weight 1, and the custom field also uses weight 1, so the three presets and
	 * the field split the first row into four equal columns, less the 5dp right margins. Each
	 * preset registers this class as its click listener, and onClick identifies it by reference.
	 */
	private TextView createAmountButton(Context context, String name) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, CommonUtils.dipToPx(mContext, 40));
		layoutParams.weight = 1;
		TextView amountButton = new TextView(context);
		amountButton.setTextColor(0xFF333333);
		amountButton.setText(name);
		amountButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				CommonUtils.scaleTextSize(activity, 12));
		layoutParams.rightMargin = CommonUtils.dipToPx(mContext, 5);
		amountButton.setLayoutParams(layoutParams);
		amountButton.setGravity(Gravity.CENTER);
		amountButton.setOnClickListener(this);
		// Starts with the same drawable that setButtonSelected uses for the unselected state.
		amountButton.setBackgroundDrawable(ResourceLoader.getInstance(mContext).getDrawable(
				-1073741781));
		return amountButton;
	}

	/**
	 * The int product is divided by the double 100.0, so 10 gives 920 / 100.0 = 9.2 ("9.2") and 50
	 * gives 46.0, trimmed to "46". With the field limited to six digits, 999999 * 92 still fits in
	 * an int and the double stays below 10^7, so Double.toString never switches to exponent form.
	 */
	private String formatAmount(int amount) {
		String price = String.valueOf(exchangeRate * amount / 100.);
		Log.d("yhh", "mReal = " + price);
		if (price.endsWith(".0"))
			price = price.substring(0, price.indexOf("."));
		return price;
	}

	private void initViews() {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(p);
		setOrientation(VERTICAL);// 竖直方向排列
		LinearLayout line1 = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams_line1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(activity, 40));
		line1.setLayoutParams(layoutParams_line1);
		addView(line1);
		button10 = createAmountButton(activity, "10个");
		// Gives the 10 preset the drawable setButtonSelected uses for the selected state, so the
		// first row matches the initial chargeAmount of 10.
		button10.setBackgroundDrawable(ResourceLoader.getInstance(activity).getDrawable(
				-1073741780));
		button50 = createAmountButton(activity, "50个");
		button100 = createAmountButton(activity, "100个");
		line1.addView(button10);
		line1.addView(button50);
		line1.addView(button100);
		customAmountEdit = new EditText(activity);
		LinearLayout.LayoutParams customAmtLayoutParams = new LinearLayout.LayoutParams(
				0, CommonUtils.dipToPx(activity, 40));
		customAmtLayoutParams.weight = 1;
		customAmtLayoutParams.gravity = Gravity.CENTER;
		customAmountEdit.setLayoutParams(customAmtLayoutParams);
		customAmountEdit.setOnClickListener(this);
		customAmountEdit.setLongClickable(false);
		resourceLoader.loadViewBackgroundState(
				customAmountEdit,
				-1073741758,
				-1073741776,
				-1073741759);
		customAmountEdit.setSingleLine();
		customAmountEdit.setTextColor(0xFF333333);// 字体颜色
		customAmountEdit.setGravity(Gravity.CENTER);
		customAmountEdit.setHint("其他金额");
		customAmountEdit
		.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		customAmountEdit.setId(PayViewId.PAY_360BI_CHARGE_ANY.ordinal());
		customAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		customAmountEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(activity, 12));
		// Only reacts while the field has focus, so clearing it in code from resetCustomInput,
		// after focus has been removed, does not overwrite the preset amount. A parsed 0 hides the
		// price row and zeroes chargeAmount; otherwise showAmount runs before
		// refreshAmountContainer so the line is measured against the new label. For example,
		// typing "25" gives chargeAmount 25, label "25元" and price "23".
		customAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				Log.d("yhh", "afterTextChanged");
				if (customAmountEdit.hasFocus()) {
					long amount = CommonUtils.parseLong(s.toString());
					if (amount == 0) {
						chargeAmount = 0;
						amountContainer.setVisibility(View.INVISIBLE);
						amountValue.setVisibility(View.INVISIBLE);
						unitText.setVisibility(View.INVISIBLE);
					} else {
						amountContainer.setVisibility(View.VISIBLE);
						amountValue.setVisibility(View.VISIBLE);
						unitText.setVisibility(View.VISIBLE);
						showAmount((int) amount);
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
		// Gaining focus only clears the preset highlights; chargeAmount keeps the previous preset
		// until the text actually changes.
		customAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Log.d("yhh", "hasFocus");
					setButtonSelected(button10,false);
					setButtonSelected(button50, false);
					setButtonSelected(button100, false);
				} else {
					Log.d("yhh", "nohasFocus");
				}
			}
		});
		line1.addView(customAmountEdit);

		LinearLayout.LayoutParams layoutLine2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(activity, 30));
		layoutLine2Params.topMargin = CommonUtils.dipToPx(activity, 5);
		LinearLayout line2 = new LinearLayout(activity);
		line2.setLayoutParams(layoutLine2Params);
		addView(line2);

		// The FrameLayout stacks the face-amount label and the line wrapper on top of each other,
		// which is how the line is drawn over the text.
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

		// This runs before amountValue and unitText exist, which works because
		// refreshAmountContainer touches neither of them.
		refreshAmountContainer();
		line2.addView(amountContainer);
		amountValue = new TextView(activity);
		amountValue.setPadding(CommonUtils.dipToPx(activity, 4), 0, 0, 0);
		// Initial price formatAmount(10) is "9.2", matching chargeAmount = 10.
		amountValue.setText(formatAmount(10));
		amountValue.setTextColor(0xFFFF6C00);
		amountValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonUtils.scaleTextSize(activity, 18));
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
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(activity,
				13.3f));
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
	 * Changes only the look of a preset; the amount itself is set separately through showAmount.
	 */
	private void setButtonSelected(TextView button,boolean selected){
		if(selected){
			button.setBackgroundDrawable(resourceLoader.getDrawable(-1073741780));
			button.setTextColor(Color.WHITE);
		}else{
			button.setBackgroundDrawable(resourceLoader.getDrawable(-1073741781));
			button.setTextColor(0xFF4A463B);
		}
	}
	
	/**
	 * Rebuilds the container each time, with the label plus a new wrapper. The wrapper holds a 2px
	 * line whose width is the measured label text plus 6dp, centered in a wrapper that matches the
	 * container height, so the line crosses the middle of the text. It must run after the label
	 * text changes, or the width reflects the old text.
	 */
	private void refreshAmountContainer() {
		amountContainer.removeAllViews();
		amountContainer.addView(defaultAmountText);
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.MATCH_PARENT));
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
	 * 立即支付时发出 65291, 带价格 (分)
	 */
	public void setEventListener(PayEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Updates the amount and both labels but not the line width, so every caller follows it with
	 * refreshAmountContainer, either directly or through resetCustomInput.
	 */
	private void showAmount(int amount) {
		chargeAmount = amount;
		defaultAmountText.setText(amount + "元");
		amountValue.setText(formatAmount(amount));
	}

	/**
	 * The field is made unfocusable before its text is cleared, so the watcher's hasFocus check
	 * fails and the amount just set by showAmount is kept. It also re-shows the price row that a
	 * zero entry may have hidden.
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
	 * Presets are matched by reference and the pay button by id. In each preset branch showAmount
	 * runs first, so the refresh inside resetCustomInput measures the new label.
	 */
	@Override
	public void onClick(View v) {
		Log.d("yhh", "click = " + v);
		if (v == button100) {
			Log.d("yhh", "charge 100");
			showAmount(100);
			resetCustomInput();
			setButtonSelected(button10,false);
			setButtonSelected(button50, false);
			setButtonSelected(button100, true);
		} else if (v.equals(button50)) {
			Log.d("yhh", "charge 50");
			showAmount(50);
			resetCustomInput();
			setButtonSelected(button10,false);
			setButtonSelected(button50, true);
			setButtonSelected(button100, false);
		} else if (v.equals(button10)) {
			Log.d("yhh", "charge 10");
			showAmount(10);
			resetCustomInput();
			setButtonSelected(button10,true);
			setButtonSelected(button50, false);
			setButtonSelected(button100, false);
		} else if (v.equals(customAmountEdit)) {
			Log.d("yhh", "charge any");
			// Restores the focusability that resetCustomInput removed, so the field can take focus
			// and typing can begin.
			customAmountEdit.setFocusableInTouchMode(true);
			customAmountEdit.setFocusable(true);// 让编辑框获得焦点
		} else if (v.getId() == PayViewId.PAY_360BI_CHARGE
				.ordinal()) {
			// A zero amount sends nothing. The cast to long happens before the multiplication, so
			// 100 gives 100 * 92 = 9200 with no int overflow.
			if (listener != null && chargeAmount > 0) {
				listener.onEvent(65291, v, (long) chargeAmount * exchangeRate);
			}
		}
	}
}
