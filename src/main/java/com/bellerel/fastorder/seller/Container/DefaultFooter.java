/*
 * Supplies the pull-up footer by wrapping a DefaultHeader built with its own three texts and
 * passing every callback straight to it, so the footer shows the same single centred line of text
 * as the header.
 */
package com.bellerel.fastorder.seller.Container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-up footer: the header's text line with the loading texts.
 */
public class DefaultFooter extends BaseFooter {

    private final DefaultHeader text;

    public DefaultFooter(Context context) {
        // getView has to run before the other three callbacks, because the wrapped header creates
        // the TextView they write to only inside getView.
        text = new DefaultHeader(context, "查看更多", "松开载入更多", "正在加载...");
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        return text.getView(inflater, viewGroup);
    }

    @Override
    public void onLimitDes(View rootView, boolean passed) {
        text.onLimitDes(rootView, passed);
    }

    @Override
    public void onStartAnim() {
        text.onStartAnim();
    }

    @Override
    public void onFinishAnim() {
        text.onFinishAnim();
    }
}
