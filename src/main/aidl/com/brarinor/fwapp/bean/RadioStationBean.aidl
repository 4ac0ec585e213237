package com.brarinor.fwapp.bean;

parcelable RadioStationBean;
