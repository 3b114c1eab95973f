package com.elnodex.open;

/**
 * SDK初始化结果
 */
public class InitResult {
}
