/*
 * A ViewPager with a package-visible selectedView field; its two constructors let it be created
 * either in code or from an XML layout.
 */
package com.mivorio.dev672710.app730730;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {

    View selectedView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
