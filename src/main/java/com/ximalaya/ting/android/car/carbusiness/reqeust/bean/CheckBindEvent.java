package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

/**
 * Posted when the car account binding should be checked again.
 */
public class CheckBindEvent {

}
