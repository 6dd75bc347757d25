/*
 * Header row showing the point of sale's logo beside its name and the amount to pay, all taken
 * from AppSession. Everything is read once in the constructor, so later session changes are not
 * reflected. AppSession must already hold a point of sale, or the getPointOfSale calls fail.
 */
package com.elnerio.android.lib.ui.screen;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.util.Dimens;
import com.elnerio.android.lib.util.ResourceHelper;
import com.elnerio.android.lib.util.StringUtils;

public final class PaymentSummaryView extends LinearLayout {
    public PaymentSummaryView(Context ctx) {
        super(ctx);
        // Full width and wrapped height.
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // dpToPx converts density-independent units so the padding scales with screen density.
        setPadding(Dimens.dpToPx(10), Dimens.dpToPx(5), Dimens.dpToPx(10), Dimens.dpToPx(5));

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(getContext());
        // The logo comes from the point of sale and is turned into a bitmap by Dimens.toBitmap.
        imageView.setImageDrawable(new BitmapDrawable(
                Dimens.toBitmap(AppSession.getInstance().getPointOfSale().getLogo())));
        // Fixed 60dp square, vertically centred in the row.
        android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
                Dimens.dpToPx(60), Dimens.dpToPx(60));
        param.gravity = Gravity.CENTER_VERTICAL;
        container.addView(imageView, param);

        LinearLayout detailsContainer = new LinearLayout(getContext());
        detailsContainer.setOrientation(VERTICAL);
        // These 10 pixels are raw, unlike the dp-converted paddings elsewhere.
        detailsContainer.setPadding(10, 0, 0, 0);
        detailsContainer.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(detailsContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(getContext());
        textView.setText(AppSession.getInstance().getPointOfSale().getName());
        // Opaque ARGB colour, shared with the amount line.
        textView.setTextColor(0xff221f1f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        detailsContainer.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The text is the pay_prefix string followed by PAY_AMOUNT formatted with CURRENCY_CODE.
        double amount = AppSession.getInstance().getDouble("PAY_AMOUNT");
        String currency = AppSession.getInstance().getString("CURRENCY_CODE");
        String amountText = ResourceHelper.getString(R.string.pay_prefix) + StringUtils.formatAmount(amount, currency);

        TextView amountView = new TextView(getContext());
        amountView.setText(amountText);
        amountView.setTextColor(0xff221f1f);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        detailsContainer.addView(amountView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the row container is added to this view; the logo and text sit inside it.
        super.addView(container);
    }
}
