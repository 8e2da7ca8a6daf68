/*
 * Binds a model into a view delegate through one call, typed by both sides.
 */
package com.dorlalor.yuu1sdk.framework.themvp.databind;

import com.dorlalor.yuu1sdk.framework.themvp.model.IModel;
import com.zenvora.zhuanba.framework.library.themvp.view.IDelegate;

public interface DataBinder<T extends IDelegate, D extends IModel> {

    void viewBindModel(T t, D m);
}
