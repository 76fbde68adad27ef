/*
 * Builds a vertical title block from an inflated layout, taking title and subtitle text from the
 * AccountTitleView styleable attributes; setters can change that text later. The subtitle view's
 * visibility is set off when no subtitle attribute is given, and set on again when setSubTitle
 * gets non-empty text. Child lookups go through findCachedView, which remembers each view by id.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.ViewExtKt;

import java.util.HashMap;

public final class AccountTitleView extends LinearLayout {

    private HashMap viewCache;

    private final AttributeSet attrs;

    public AccountTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.attrs = attrs;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_login_title, this);

        if (context != null) {
            String tile;
            String subTitle;
            TypedArray array = context.obtainStyledAttributes(this.attrs, R.styleable.AccountTitleView);
            // Attributes are read by raw index: 1 for the title and 0 for the subtitle.
            tile = array.getString(1);
            subTitle = array.getString(0);
            array.recycle();

            TextView labelTitleTv = (TextView) findCachedView(R.id.labelTitleTv);
            labelTitleTv.setText(tile);

            if (TextUtils.isEmpty(subTitle)) {
                TextView labelSubtitleTv = (TextView) findCachedView(R.id.labelSubtitleTv);
                ViewExtKt.setVisibilityOr$default(labelSubtitleTv, false, 0, 2, null);
            } else {
                TextView labelSubtitleTv = (TextView) findCachedView(R.id.labelSubtitleTv);
                labelSubtitleTv.setText(subTitle);
            }
        }
    }

    public final AttributeSet getAttrs() {
        return this.attrs;
    }

    public final void setTile(String title) {
        TextView labelTitleTv = (TextView) findCachedView(R.id.labelTitleTv);
        labelTitleTv.setText(title);
    }

    public final void setSubTitle(String subTitle) {
        // Empty or null text is ignored, which leaves the subtitle's current text and visibility
        // unchanged.
        if (!TextUtils.isEmpty(subTitle)) {
            TextView labelSubtitleTv = (TextView) findCachedView(R.id.labelSubtitleTv);
            ViewExtKt.setVisibilityOr$default(labelSubtitleTv, true, 0, 2, null);

            labelSubtitleTv = (TextView) findCachedView(R.id.labelSubtitleTv);
            labelSubtitleTv.setText(subTitle);
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        View cached;
        // findViewById runs only until a non-null view is cached. A null result is stored but
        // reads back as a miss, so a missing id is searched again on each call.
        if ((cached = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = cached;
        }

        return view;
    }
}
