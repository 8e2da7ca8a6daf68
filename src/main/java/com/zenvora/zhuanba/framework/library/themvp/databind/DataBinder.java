/*
 * Pushes data from an IModel into an IDelegate view; generics fix both types.
 */
package com.zenvora.zhuanba.framework.library.themvp.databind;

import com.zenvora.zhuanba.framework.library.themvp.model.IModel;
import com.zenvora.zhuanba.framework.library.themvp.view.IDelegate;

public interface DataBinder<T extends IDelegate, D extends IModel> {
    void viewBindModel(T viewDelegate, D model);
}
