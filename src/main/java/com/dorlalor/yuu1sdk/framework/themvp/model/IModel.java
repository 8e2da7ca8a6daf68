/*
 * Marker interface with no methods; it bounds the model type that DataBinder accepts.
 */
package com.dorlalor.yuu1sdk.framework.themvp.model;

public interface IModel {
}
