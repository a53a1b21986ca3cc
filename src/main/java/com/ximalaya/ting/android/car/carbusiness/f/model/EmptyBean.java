/*
 * A type with no fields or methods; its instances carry no data.
 */
package com.ximalaya.ting.android.car.carbusiness.f.model;

public class EmptyBean {
}
