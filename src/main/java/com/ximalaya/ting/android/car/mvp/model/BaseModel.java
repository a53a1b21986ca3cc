package com.ximalaya.ting.android.car.mvp.model;

/**
 * 所有的Model类都应该继承自这个类
 */
public interface BaseModel {

}
