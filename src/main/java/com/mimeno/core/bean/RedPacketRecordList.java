/*
 * Has no fields or methods, so an instance carries nothing of its own.
 */
package com.mimeno.core.bean;

public class RedPacketRecordList {
}
