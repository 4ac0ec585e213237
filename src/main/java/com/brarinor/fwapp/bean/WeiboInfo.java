/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.brarinor.fwapp.bean;

public class WeiboInfo {
}
