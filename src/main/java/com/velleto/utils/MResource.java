/*
 * Looks up resource ids by name and type in the package of the context given to the constructor,
 * so code can reach layouts, drawables, ids, strings, styles, styleables and xml without the
 * generated R class. Each getter returns 0 when no resource of that name and type exists.
 */
package com.velleto.utils;

import android.content.Context;

public class MResource {
    public Context mContext;

    public MResource(Context ctx) {
        this.mContext = ctx;
    }

    public int getLayoutId(String name) {
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }

    public int getResDraw(String name) {
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    public int getResId(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public int getResStr(String name) {
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }

    public int getResStyle(String name) {
        return mContext.getResources().getIdentifier(name, "style", mContext.getPackageName());
    }
    public int getResStyleable(String name) {
        return mContext.getResources().getIdentifier(name, "styleable", mContext.getPackageName());
    }
    public int getResXml(String name) {
        return mContext.getResources().getIdentifier(name, "xml", mContext.getPackageName());
    }
}
