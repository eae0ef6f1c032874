/*
 * Abstract base for data points that update their own state from a string-keyed map.
 */
package com.pritavan.juyang.device;

import java.util.Map;

/**
 * 数据点(子父类)
 */
@SuppressWarnings({"unused"})
public abstract class BaseDataPoint {

    public abstract void updateFromMap(Map<String, Object> dataPointMap);
}
