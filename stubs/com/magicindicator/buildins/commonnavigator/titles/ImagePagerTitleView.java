// Stand-in for MagicIndicator's ImagePagerTitleView: an image beside the text; colours are resource ids.
package com.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ImagePagerTitleView extends LinearLayout implements IPagerTitleView {

    private final SimpleDraweeView imageView;
    private final TextView textView;
    private int normalColor;
    private int selectedColor;

    public ImagePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        imageView = new SimpleDraweeView(context);
        addView(imageView, padding * 2, padding * 2);
        textView = new TextView(context);
        addView(textView);
    }

    public void setNormalColor(int colorRes) {
        normalColor = colorRes;
    }

    public void setSelectedColor(int colorRes) {
        selectedColor = colorRes;
    }

    public void setImageUrl(String url) {
        imageView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        imageView.setImageURI(url);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        textView.setTextColor(ContextCompat.getColor(getContext(), selectedColor));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        textView.setTextColor(ContextCompat.getColor(getContext(), normalColor));
    }
}
