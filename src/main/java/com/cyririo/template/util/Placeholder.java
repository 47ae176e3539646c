package com.cyririo.template.util;

/**
 * 空的占位类
 */
public class Placeholder {
}
