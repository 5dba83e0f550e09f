/*
 * Declares no fields or methods; DataBeanManager keeps a reference of this type.
 */
package com.dravanex.scale.callback;

public class EmptyDataBean {
}
