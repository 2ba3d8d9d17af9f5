/*
 * Empty subclass of BaseFragmentActivity; subclasses supply its abstract methods.
 */
package com.ixvera.ws.cn.base;

public abstract class BaseTitleActivity extends BaseFragmentActivity {
}
