/*
 * Six item-kind constants, IT_TOGGLE through IT_COUNT, with no fields or methods.
 */
package com.yunos.tv.alicelock.adapter;

public enum ItemType {
    IT_TOGGLE, IT_ONLY_TITLE, IT_DISABLE_ONLY_TITLE, IT_TOGGLE_CHILD, IT_TEXT, IT_COUNT
}
