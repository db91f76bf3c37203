/*
 * Stand-in for Baidu location (com.baidu.location), which Maven Central does not serve: the
 * listener class the callers extend.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
