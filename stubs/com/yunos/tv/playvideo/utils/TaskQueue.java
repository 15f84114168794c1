/*
 * Stand-in for the TV video library's TaskQueue (outside code, not served by any registry): the app
 * only names the type.
 */
package com.yunos.tv.playvideo.utils;

public class TaskQueue<T> {
}
