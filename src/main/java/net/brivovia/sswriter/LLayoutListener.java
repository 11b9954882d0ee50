/*
 * Callback through which LLayout passes its new and old dimensions after a resize.
 */
package net.brivovia.sswriter;

//レイアウトの変化を監視してくれるリスナ
public interface LLayoutListener {
    void onLLayoutSizeChanged(int w, int h, int oldw, int oldh);
}
