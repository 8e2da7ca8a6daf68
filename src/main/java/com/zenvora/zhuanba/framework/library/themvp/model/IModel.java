/*
 * Empty marker interface that types the model side of DataBinder.
 */
package com.zenvora.zhuanba.framework.library.themvp.model;

public interface IModel {
}
