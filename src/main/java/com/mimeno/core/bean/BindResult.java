/*
 * An empty result type with no fields or behaviour.
 */
package com.mimeno.core.bean;

public class BindResult {
}
