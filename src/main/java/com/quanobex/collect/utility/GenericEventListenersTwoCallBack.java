/*
 * Three row actions, each reported with the row's item passed untyped as Object.
 */
package com.quanobex.collect.utility;

public interface GenericEventListenersTwoCallBack {
    void callBackEdit(Object obj);

    void callBackDelete(Object obj);

    void callBackPhone(Object obj);
}
