/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.meizu.cloud.base.viewholder.BusModel;

public class FooterClick {
}
