package com.taobao.slide.stat;

/**
 * One business statistics record of the slide module.
 */
public class BizStatData {
}
