/*
 * Empty abstract Service base with only a no-argument constructor.
 */
package com.selnetor.goengine.base;

import android.app.Service;

/*
 * 基类服务
 */
public abstract class BaseServise extends Service {
    public BaseServise() {
    }
}
