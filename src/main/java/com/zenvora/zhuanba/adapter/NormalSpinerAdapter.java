/*
 * Binds String items through AbstractSpinerAdapter, only passing the context along.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

    public NormalSpinerAdapter(Context context) {
        super(context);
    }

}
